/*
 * A background service whose Handler runs r two seconds after each start request and removes any
 * pending run of r on destroy; binding returns null.
 */
package com.zenvino.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class OpenfireService extends Service
{
  public static final String ACTION = "com.zenvino.mobile.service.OpenfireService";
  public static boolean isStart = false;
  Handler hd = new Handler();
  Runnable r = new OpenfireService$1(this);

  final void init()
  {
    new Thread(new OpenfireService$2(this)).start();
  }

  public boolean isIntentAvailable(Context context, String action)
  {
    // True when at least one activity resolves an Intent built from the given action.
    return context.getPackageManager().queryIntentActivities(new Intent(action), 65536).size() > 0;
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public void onDestroy()
  {
    this.hd.removeCallbacks(this.r);
    super.onDestroy();
  }

  @Override
  public void onStart(Intent intent, int startId)
  {
    System.out.println("======== openfire login===========================");
    this.hd.postDelayed(this.r, 2000L);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // The base implementation calls onStart, so every start request schedules r; the incoming
    // flags are replaced with 2.
    return super.onStartCommand(intent, 2, startId);
  }
}
