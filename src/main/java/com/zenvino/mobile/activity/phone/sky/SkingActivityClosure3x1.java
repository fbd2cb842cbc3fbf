/*
 * Runnable that, when run, stops the sport listener of the wrapped closure's activity.
 */
package com.zenvino.mobile.activity.phone.sky;

class SkingActivityClosure3x1 implements Runnable {
 SkingActivityClosure3 outer;

 SkingActivityClosure3x1(SkingActivityClosure3 outer) {
        this.outer = outer;
 }

  public void run() {
        this.outer.activity.sportListener.stop();
}

}
