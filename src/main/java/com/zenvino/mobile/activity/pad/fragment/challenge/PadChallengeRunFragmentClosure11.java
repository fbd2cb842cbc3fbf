/*
 * Service connection for the run fragment in which both callbacks are empty, so a bind made
 * through it neither uses the binder nor reacts when the service disconnects.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PadChallengeRunFragmentClosure11 implements ServiceConnection {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure11(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public void onServiceDisconnected(ComponentName name) {
   }

   public void onServiceConnected(ComponentName name, IBinder binder) {
   }
}
