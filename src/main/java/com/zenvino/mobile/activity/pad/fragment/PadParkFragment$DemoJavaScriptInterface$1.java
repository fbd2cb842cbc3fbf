package com.zenvino.mobile.activity.pad.fragment;

import com.zenvino.mobile.tools.Tools;

class PadParkFragment$DemoJavaScriptInterface$1
  implements Runnable
{
  final PadParkFragment$DemoJavaScriptInterface jsInterface;

  PadParkFragment$DemoJavaScriptInterface$1(PadParkFragment$DemoJavaScriptInterface jsInterface)
  {
    this.jsInterface = jsInterface;
  }

  @Override
  public void run()
  {
    if (this.jsInterface.fragment.width == 480)
      this.jsInterface.fragment.webView.loadUrl("javascript:loadjscssfile(\"../css/style_320.css\", \"css\");");
    else
      this.jsInterface.fragment.webView.loadUrl("javascript:loadjscssfile(\"../css/style_360.css\", \"css\");");
    if (!Tools.isNull(this.jsInterface.fragment.jsStr))
    {
      this.jsInterface.fragment.topWindow.setAlpha(0.7F);
      this.jsInterface.fragment.topWindow.startAnimation(this.jsInterface.fragment.animDown1);
      this.jsInterface.fragment.topWindow.setVisibility(0);
      this.jsInterface.fragment.webView.loadUrl("javascript:" + this.jsInterface.fragment.jsStr + "createPOIDetail(poiDetail);");
    }
  }
}
