/*
 * ServiceConnection whose connect and disconnect callbacks are both empty, so binding with it
 * keeps no reference to the service's binder and does nothing in response.
 */
package com.zenvino.mobile.activity.phone.sky;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class SkingCloneActivityClosure8
  implements ServiceConnection
{
  final SkingCloneActivity activity;
  
  SkingCloneActivityClosure8(SkingCloneActivity activity)
  {
    this.activity = activity;
  }
  
  public void onServiceConnected(ComponentName name, IBinder binder) {}
  
  public void onServiceDisconnected(ComponentName name) {}
}
