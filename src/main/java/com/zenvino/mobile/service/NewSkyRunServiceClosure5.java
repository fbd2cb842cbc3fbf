/*
 * Runnable that starts shake detection on the service's shared static sportListener, creating the
 * listener on first use and otherwise restarting the existing one.
 */
package com.zenvino.mobile.service;

import com.zenvino.mobile.activity.phone.sky.SkingCloneActivity;
import com.zenvino.mobile.common.listener.SportSensorListener;

class NewSkyRunServiceClosure5 implements Runnable {
    @Override
    public void run() {
        //开始摇动
        if (NewSkyRunService.sportListener == null) {
            // Falls back to SkingCloneActivity's context when the service has no context yet.
            if (NewSkyRunService.mContext == null) {
                NewSkyRunService.sportListener = new SportSensorListener(SkingCloneActivity.mContext);
            } else {
                NewSkyRunService.sportListener = new SportSensorListener(NewSkyRunService.mContext);
            }

            try {
                NewSkyRunService.initShake();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An existing listener is restarted without rerunning initShake.
            NewSkyRunService.sportListener.start();
        }
    }
}
