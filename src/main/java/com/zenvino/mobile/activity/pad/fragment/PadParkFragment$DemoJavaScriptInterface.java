package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
final class PadParkFragment$DemoJavaScriptInterface
{
  final PadParkFragment fragment;

  PadParkFragment$DemoJavaScriptInterface(PadParkFragment fragment)
  {
    this.fragment = fragment;
  }

  @JavascriptInterface
  public void closeInfo()
  {
    this.fragment.mHandler.post(new PadParkFragment$DemoJavaScriptInterface$2(this));
  }

  @JavascriptInterface
  public void initDataToJsInfo()
  {
    this.fragment.mHandler.post(new PadParkFragment$DemoJavaScriptInterface$1(this));
  }
}
