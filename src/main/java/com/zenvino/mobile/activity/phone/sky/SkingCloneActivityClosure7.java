/*
 * Click handler that leaves the clone activity. When NewSkyRunService.status is 3, it resets the
 * status to 0, stops the listener and unbinds the activity's connection. In every case it then
 * clears the service's four static handler fields and finishes with a slide-out transition.
 */
package com.zenvino.mobile.activity.phone.sky;

import com.zenvino.mobile.R;
import android.view.View;

import com.zenvino.mobile.service.NewSkyRunService;

class SkingCloneActivityClosure7
  implements View.OnClickListener
{
  final SkingCloneActivity activity;
  
  SkingCloneActivityClosure7(SkingCloneActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    if (NewSkyRunService.status == 3)
    {
      NewSkyRunService.status = 0;
      NewSkyRunService.doStopListener();
      this.activity.unbindService(this.activity.conn);
    }
    NewSkyRunService.skyGpsHandle = null;
    NewSkyRunService.skyTimeHander = null;
    NewSkyRunService.skyBtnHandle = null;
    NewSkyRunService.skyLocationHander = null;
    this.activity.finish();
    this.activity.overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);
  }
}
