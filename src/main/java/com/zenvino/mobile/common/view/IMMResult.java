/*
 * ResultReceiver that stores the result code so a caller can poll for it, with -1 meaning none
 * yet.
 */
package com.zenvino.mobile.common.view;

import android.os.Bundle;
import android.os.ResultReceiver;

public class IMMResult extends ResultReceiver {
  public int result = -1;
  public IMMResult() {
    // With a null Handler, onReceiveResult runs on whichever thread sends the result.
    super(null);
  }
  // 最多等待约500毫秒，直到收到结果
  public int getResult() {
    try {
      // Returns -1 if nothing arrives after five 100 ms sleeps.
      for (int i = 0; result == -1 && i < 500; i += 100)
        Thread.sleep(100);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return result;
  }
  public void onReceiveResult(int r, Bundle data) {
    result = r;
  }
}
