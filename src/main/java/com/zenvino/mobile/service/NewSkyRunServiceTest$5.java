/*
 * Creates the shared static sensor listener on the first run, using the service's context if set
 * and the activity's otherwise, then sets up shake handling. Later runs only call start on the
 * existing listener.
 */
package com.zenvino.mobile.service;

import com.zenvino.mobile.activity.phone.sky.SkingCloneActivity;
import com.zenvino.mobile.common.listener.SportSensorListener;

class NewSkyRunServiceTest$5
  implements Runnable
{
  @Override
  public void run()
  {
    if (NewSkyRunServiceTest.sportListener == null)
    {
      if (NewSkyRunServiceTest.mContext == null)
        NewSkyRunServiceTest.sportListener = new SportSensorListener(SkingCloneActivity.mContext);
      else
        NewSkyRunServiceTest.sportListener = new SportSensorListener(NewSkyRunServiceTest.mContext);
      // Setup errors are only printed, and the listener stays assigned either way.
      try
      {
        NewSkyRunServiceTest.initShake();
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
    else
    {
      NewSkyRunServiceTest.sportListener.start();
    }
  }
}
