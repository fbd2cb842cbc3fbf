/*
 * Polls the fragment's compass heading every 200 ms and rotates the compass view only when the
 * heading has moved far enough, saving the applied value in oldDegree.
 */
package com.zenvino.mobile.activity.pad.fragment;

class PadOfflineSearchFragmentClosure10
  implements Runnable
{
  final PadOfflineSearchFragment fragment;

  PadOfflineSearchFragmentClosure10(PadOfflineSearchFragment searchFragment)
  {
    this.fragment = searchFragment;
  }

  public void run()
  {
    // Rescheduling comes first, so the loop continues whichever branch runs; it ends only when
    // this callback is removed from mHandle.
    this.fragment.mHandle.postDelayed(this, 200L);
    // Compares truncated absolute values, so sign is ignored: old 10.9 and current 13.2 become 10
    // and 13, a difference of 3, which rotates; current 12.8 gives 2 and does not.
    if ((int)Math.abs(fragment.oldDegree) - (int)Math.abs(fragment.currentDegree) >= 3 || (int)Math.abs(fragment.currentDegree) - (int)Math.abs(fragment.oldDegree) >= 3)
    {
      fragment.compass.setRotation(fragment.myG2b - fragment.currentDegree);
      fragment.oldDegree = fragment.currentDegree;
    }
  }
}
