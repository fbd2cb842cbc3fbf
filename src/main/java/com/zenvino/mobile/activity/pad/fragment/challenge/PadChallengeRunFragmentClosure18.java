package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.content.Intent;

class PadChallengeRunFragmentClosure18 implements Runnable {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure18(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      try {
         this.fragment.main.bindService(new Intent("com.zenvino.mobile.service.ChallengeSkyRunService"), this.fragment.conn, 1);
         this.fragment.initService();
      } catch (Exception e) {
         this.fragment.main.unbindService(this.fragment.conn);
         e.printStackTrace();
      }

   }
}
