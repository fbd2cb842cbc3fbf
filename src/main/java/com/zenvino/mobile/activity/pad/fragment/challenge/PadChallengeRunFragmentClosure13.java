/*
 * Runnable that calls stopLoading on the fragment's main activity when it runs.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

class PadChallengeRunFragmentClosure13 implements Runnable {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure13(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      this.fragment.main.stopLoading();
   }
}
