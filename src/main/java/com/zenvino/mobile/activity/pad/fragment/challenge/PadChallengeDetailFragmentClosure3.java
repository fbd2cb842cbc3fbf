/*
 * Runs a countdown of the fragment's hasLastTime seconds, once per second. Each run shows the
 * remaining time in detailHasTime, decrements the counter and reposts countdownRunnable after 1000
 * ms. At zero it stops reposting, shows 00:00 and passes the static argObj to dealActityStatus.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import com.zenvino.mobile.activity.pad.PadMainActivity;

import java.text.DecimalFormat;

import org.json.JSONException;

class PadChallengeDetailFragmentClosure3 implements Runnable
{
  final PadChallengeDetailFragment fragment;

  PadChallengeDetailFragmentClosure3(PadChallengeDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  public void run()
  {
    if (this.fragment.hasLastTime == 0L)
    {
      try
      {
        // A JSONException here is only logged, and the display is still set to 00:00.
        this.fragment.dealActityStatus(PadChallengeDetailFragment.argObj);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      this.fragment.detailHasTime.setText("00:00");
    }
    else
    {
      DecimalFormat df = new DecimalFormat("00");
      int h = 0;
      int m = 0;
      int s = 0;

      //天
      int d = (int)(this.fragment.hasLastTime / 3600L / 24L);
      h = (int)(this.fragment.hasLastTime / 3600L - 24 * d);
      m = (int)(this.fragment.hasLastTime / 60L - 24 * d * 60 - h * 60);
      s = (int)(this.fragment.hasLastTime - 24 * d * 60 * 60 - h * 3600 - m * 60);
      // Hours and days are prefixed only when nonzero: 90061 s gives d 1, h 1, m 1, s 1, so it
      // shows 1, the day label, then 01:01:01; 59 s shows 00:59.
      String timeStr = df.format(m) + ":" + df.format(s);
      if (h > 0) timeStr = df.format(h) + ":" + timeStr;
      if (d > 0) timeStr = d + " " + PadMainActivity.MC_CHALLENGE_lab_day + " " + timeStr;
      this.fragment.detailHasTime.setText(timeStr);

      // Decrementing after display keeps 1 on screen for a full second before the zero branch
      // runs.
      this.fragment.hasLastTime = this.fragment.hasLastTime - 1L;
      this.fragment.mHandle.postDelayed(this.fragment.countdownRunnable, 1000L);
    }
  }
}
