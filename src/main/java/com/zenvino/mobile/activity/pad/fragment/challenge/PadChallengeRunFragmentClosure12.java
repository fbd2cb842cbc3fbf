/*
 * Runnable that shows a long toast asking the user to turn on GPS, but only if the fragment's
 * gpsIsListener flag is still false when it runs.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.widget.Toast;

class PadChallengeRunFragmentClosure12 implements Runnable {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure12(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      if(!this.fragment.gpsIsListener) {
         // The literal 1 is the value of Toast.LENGTH_LONG.
         Toast.makeText(this.fragment.main, "GPS is mobile phone management software is disabled, please open the GPS function!", 1).show();
      }

   }
}
