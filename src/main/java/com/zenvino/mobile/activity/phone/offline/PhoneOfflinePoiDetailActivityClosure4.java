/*
 * Closes the POI detail screen on any click, sliding it out with the left-to-right animation; when
 * the clicked view is homeBtn it first calls delNotBottomActivity on the shared
 * ActivityManagerTool.
 */
package com.zenvino.mobile.activity.phone.offline;

import com.zenvino.mobile.R;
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
    this.activity.overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);
  }
}
