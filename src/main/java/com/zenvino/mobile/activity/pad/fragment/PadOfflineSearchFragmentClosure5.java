/*
 * Runnable that hides the main activity's loading indicator by calling stopLoading.
 */
package com.zenvino.mobile.activity.pad.fragment;

//设置转圈
class PadOfflineSearchFragmentClosure5
  implements Runnable
{
  final PadOfflineSearchFragment fragment;

  PadOfflineSearchFragmentClosure5(PadOfflineSearchFragment searchFragment)
  {
    this.fragment = searchFragment;
  }

  public void run()
  {
    fragment.main.stopLoading();
  }
}
