/*
 * Binds the fragment's host to the challenge run service by intent action, then schedules the
 * fragment's initService on the UI thread, and unbinds the shared connection if a step after
 * binding throws.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.content.Context;
import android.content.Intent;

class PadChallengeRunFragmentClosure18 implements Runnable {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure18(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      boolean bound = false;
      try {
         // BIND_AUTO_CREATE starts the service if it is not already running.
         this.fragment.main.bindService(new Intent("com.zenvino.mobile.service.ChallengeSkyRunService"), this.fragment.conn, Context.BIND_AUTO_CREATE);
         bound = true;
         // initService shows the paused state: on the UI thread
         this.fragment.main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               fragment.initService();
            }
         });
      } catch (Exception e) {
         // The flag is set only after bindService returns, so a connection that was never bound is
         // not unbound.
         if (bound) {
            this.fragment.main.unbindService(this.fragment.conn);
         }
         e.printStackTrace();
      }

   }
}
