package com.zenvino.mobile.activity.phone.offline;

import android.view.View;

import com.zenvino.mobile.tools.ActivityManagerTool;

class PhoneOfflinePoiDetailActivityClosure4
  implements View.OnClickListener
{
  final PhoneOfflinePoiDetailActivity activity;

  PhoneOfflinePoiDetailActivityClosure4(PhoneOfflinePoiDetailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    if (view == this.activity.homeBtn)
      ActivityManagerTool.getActivityManager().delNotBottomActivity();
    this.activity.finish();
    this.activity.overridePendingTransition(2130968582, 2130968591);
  }
}
