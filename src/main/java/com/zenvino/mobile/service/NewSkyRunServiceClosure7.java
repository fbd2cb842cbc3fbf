/*
 * Counts shakes in pairs: when a pair falls within five seconds and currentStatus is 2, the time
 * between the two shakes is added to ariTime and times increments.
 */
package com.zenvino.mobile.service;

import com.zenvino.mobile.common.listener.SportSensorListener;

import java.util.Date;

class NewSkyRunServiceClosure7 implements SportSensorListener.OnShakeListener {
    @Override
    public void onShake() {//摇动
        if (NewSkyRunService.jumpTime == 0) {
            NewSkyRunService.jumpStartTime = new Date().getTime();
        }
        NewSkyRunService.jumpTime++;


        double endTime = new Date().getTime();

        // Pairs spanning over 5000 ms are dropped, and the next shake starts afresh.
        if (endTime - NewSkyRunService.jumpStartTime > 5 * 1000) {
            NewSkyRunService.jumpTime = 0;
        }

        if (NewSkyRunService.jumpTime == 2) {
            NewSkyRunService.jumpTime = 0;

            if (NewSkyRunService.currentStatus == 2) {
                // For example, shakes 3000 ms apart add 3000 to ariTime.
                NewSkyRunService.ariTime = (long) (endTime - NewSkyRunService.jumpStartTime + NewSkyRunService.ariTime);
                NewSkyRunService.times += 1;
            }
        }
    }
}
