/*
 * Restarts the service's shared sportListener, which must already exist.
 */
package com.zenvino.mobile.service;

class NewSkyRunServiceClosure6 implements Runnable {
    @Override
    public void run() {
        //开始摇动
        NewSkyRunService.sportListener.start();
    }
}
