/*
 * Runnable that animates the width of the map container between minMapSize and maxMapSize.
 * openFlag picks the direction. Each step adds or subtracts moveMapSize from curMapSize, applies
 * it as the layout width and reposts the fragment's changeSize runnable after 20 ms. When a bound
 * is reached, openFlag flips so the next animation runs the other way.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.widget.RelativeLayout;

class PadChallengeRunFragmentClosure16 implements Runnable {
   final PadChallengeRunFragment fragment;

   PadChallengeRunFragmentClosure16(PadChallengeRunFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.fragment.mapLayout.getLayoutParams();
      if(this.fragment.openFlag) {
         PadChallengeRunFragment target = this.fragment;
         target.curMapSize += this.fragment.moveMapSize;
         layoutParams.width = this.fragment.curMapSize;
         System.out.println("====maxMapSize:" + this.fragment.maxMapSize + "====curMapSize+moveMapSize:" + this.fragment.curMapSize);
         // The width can pass the bound by less than one step. For example, curMapSize 290 with a
         // step of 20 and a maximum of 300 stops at 310.
         if(this.fragment.curMapSize >= this.fragment.maxMapSize) {
            this.fragment.openFlag = false;
         } else {
            this.fragment.mHandle.postDelayed(this.fragment.changeSize, 20L);
         }
      } else {
         PadChallengeRunFragment target = this.fragment;
         target.curMapSize -= this.fragment.moveMapSize;
         layoutParams.width = this.fragment.curMapSize;
         if(this.fragment.curMapSize <= this.fragment.minMapSize) {
            this.fragment.openFlag = true;
         } else {
            this.fragment.mHandle.postDelayed(this.fragment.changeSize, 20L);
         }
      }

      // setLayoutParams is called on every step, including the last one, so the final width is
      // applied.
      this.fragment.mapLayout.setLayoutParams(layoutParams);
   }
}
