/*
 * A one-second stopwatch driven by a Handler: each run() call reposts itself, computes elapsed
 * milliseconds since startTime, formats them as two-digit hour, minute and second strings, and
 * sends them with a fractional hour count in a Bundle to the UI handler. Pausing stops the repost
 * chain but keeps time, so resuming can continue from it. State, startTime and time are written to
 * and read back from private SharedPreferences through saveCurrentData and resetData.
 */
package com.zenvino.mobile.common.timer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Date;

public class ZenvinoTimer implements Runnable {
  private long startTime;
  private Handler mHandle;
  private Context mContext;
  private SharedPreferences pfData;

  public int state = 0;// 保存计时器状态
  public int STATE_RUNNING = 1;
  public int STATE_STOP = 0;
  public int STATE_PAUSE = 2;
  public long time = 0;

  private Handler uiHandler;

  private static final String TAG = "ZenvinoTimer";

  public ZenvinoTimer(Context mContext, Handler uiHandler) {
    this.mContext = mContext;
    this.uiHandler = uiHandler;
    pfData = mContext.getSharedPreferences("Zenvino_timer", Context.MODE_PRIVATE);
    mHandle = new Handler();
  }

  public void initTimer(Long savedTime) {
    state = STATE_STOP;
  }

  public void pauseTimer() {
    mHandle.removeCallbacks(this);
    state = STATE_PAUSE;
  }

  public void proceedTimer() {
    state = STATE_RUNNING;
    // Backdating startTime by the elapsed time lets counting continue; e.g. time 5000 at now T
    // gives startTime T-5000, so the next tick reports about 5000 again.
    startTime = (new Date()).getTime() - time;
    mHandle.post(this);
  }

  public void resetData() {
    state = pfData.getInt("state", STATE_STOP);
    startTime = pfData.getLong("startTime", 0);
    time = pfData.getLong("time", 0);
  }

  public void run() {
    // Reposting before the work keeps the one-second chain alive; only removeCallbacks in pause,
    // stop or start ends it.
    mHandle.postDelayed(this, 1000);
    time = (new Date()).getTime() - startTime;

    // Example: time 3725000 ms is 3725 s, giving second 5, minute 2, hour 1; hour wraps after 24.
    long second = (time / 1000) % 60;
    long minute = (time / 1000 / 60) % 60;
    long hour = (time / 1000 / 60 / 60) % 24;

    String secondString = "00" + second;
    String minuteString = "00" + minute;
    String hourString = "00" + hour;

    // Keeping the last two characters zero-pads, so "005" becomes "05" and "0012" becomes "12".
    secondString = secondString.substring(secondString.length() - 2);
    minuteString = minuteString.substring(minuteString.length() - 2);
    hourString = hourString.substring(hourString.length() - 2);
    // Unlike hour, this is not wrapped; 5400000 ms gives 1.5.
    double hours = (double) time / 60.00 / 60.00 / 1000.00;

    Message message = new Message();
    Bundle data = new Bundle();
    data.putString("second", secondString);
    data.putString("minute", minuteString);
    data.putString("hour", hourString);
    data.putDouble("hours", hours);
    message.setData(data);
    uiHandler.sendMessage(message);
  }

  public void saveCurrentData() {
    SharedPreferences.Editor editor = pfData.edit();
    editor.putLong("startTime", startTime);
    editor.putLong("time", time);
    editor.putInt("state", state);
    editor.commit();
  }

  public void startTimer() {
    startTime = (new Date()).getTime();
    if (state != STATE_RUNNING) {
      state = STATE_RUNNING;
    } else {
      // Clearing the pending tick when already running keeps a single repost chain after the post
      // below.
      mHandle.removeCallbacks(this);
    }
    mHandle.post(this);
  }

  public void stopTimer() {
    startTime = 0;
    mHandle.removeCallbacks(this);
    state = STATE_STOP;
  }

}
