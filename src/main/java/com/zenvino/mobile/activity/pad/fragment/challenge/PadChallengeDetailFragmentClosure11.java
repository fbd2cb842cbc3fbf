/*
 * Animates the map panel's width one step per run. Depending on openFlag, it adds or subtracts
 * moveMapSize from curMapSize, writes the width to the layout params and reposts itself every 20
 * ms until the width reaches maxMapSize or minMapSize. It then flips openFlag so the next start
 * goes the other way.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.widget.RelativeLayout;

/**
 * 展开关闭地图,实现一个动画的效果
 */
class PadChallengeDetailFragmentClosure11 implements Runnable
{
  final PadChallengeDetailFragment fragment;

  PadChallengeDetailFragmentClosure11(PadChallengeDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  public void run()
  {
    RelativeLayout.LayoutParams bar = (RelativeLayout.LayoutParams)this.fragment.mapLayout.getLayoutParams();

    if (this.fragment.openFlag)
    {
      PadChallengeDetailFragment localPadChallengeDetailFragment3 = this.fragment;
      localPadChallengeDetailFragment3.curMapSize += this.fragment.moveMapSize;
      bar.width = this.fragment.curMapSize;

      System.out.println("====maxMapSize:" + this.fragment.maxMapSize + "====curMapSize+moveMapSize:" + this.fragment.curMapSize);
      // Since the check uses >=, an overshooting step still stops: curMapSize 100, step 30, max
      // 200 gives 130, 160, 190, 220, then stops.
      if (this.fragment.curMapSize >= this.fragment.maxMapSize)
        this.fragment.openFlag = false;
      else
        this.fragment.mHandle.postDelayed(this.fragment.changeSize, 20L);
    }
    else
    {
      PadChallengeDetailFragment localPadChallengeDetailFragment2 = this.fragment;
      localPadChallengeDetailFragment2.curMapSize -= this.fragment.moveMapSize;
      bar.width = this.fragment.curMapSize;
      if (this.fragment.curMapSize <= this.fragment.minMapSize)
        this.fragment.openFlag = true;
      else
        this.fragment.mHandle.postDelayed(this.fragment.changeSize, 20L);
    }
    // The params object changed above is reapplied so the layout picks up the new width.
    this.fragment.mapLayout.setLayoutParams(bar);
  }
}
