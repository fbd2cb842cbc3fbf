/*
 * Treats two shakes within five seconds as one jump. When the status is 2, each jump is counted
 * and its duration is added to the air time.
 */
package com.zenvino.mobile.service;

import com.zenvino.mobile.common.listener.SportSensorListener;

import java.util.Date;

class NewSkyRunServiceTest$7
  implements SportSensorListener.OnShakeListener
{
  @Override
  public void onShake()
  {
    if (NewSkyRunServiceTest.jumpTime == 0)
      NewSkyRunServiceTest.jumpStartTime = new Date().getTime();
    NewSkyRunServiceTest.jumpTime = 1 + NewSkyRunServiceTest.jumpTime;
    double now = new Date().getTime();
    // If the gap is over 5000 ms, the count resets, so the next shake opens a new window.
    if (now - NewSkyRunServiceTest.jumpStartTime > 5000.0D)
      NewSkyRunServiceTest.jumpTime = 0;
    if (NewSkyRunServiceTest.jumpTime == 2)
    {
      NewSkyRunServiceTest.jumpTime = 0;
      if (NewSkyRunServiceTest.currentStatus == 2)
      {
        double previousAirTime = NewSkyRunServiceTest.ariTime;
        // For example, shakes at 1000 ms and 1800 ms add 800 ms.
        NewSkyRunServiceTest.ariTime = (long)(now - NewSkyRunServiceTest.jumpStartTime + previousAirTime);
        NewSkyRunServiceTest.times = 1 + NewSkyRunServiceTest.times;
      }
    }
  }
}
