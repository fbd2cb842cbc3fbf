package com.zenvino.mobile.activity.pad.fragment;

class PadParkFragment$DemoJavaScriptInterface$2
  implements Runnable
{
  final PadParkFragment$DemoJavaScriptInterface jsInterface;

  PadParkFragment$DemoJavaScriptInterface$2(PadParkFragment$DemoJavaScriptInterface jsInterface)
  {
    this.jsInterface = jsInterface;
  }

  @Override
  public void run()
  {
    this.jsInterface.fragment.topWindow.startAnimation(this.jsInterface.fragment.aninUp1);
    this.jsInterface.fragment.topWindow.setVisibility(8);
  }
}
