/*
 * Handles clicks on the challenge detail screen by comparing the clicked view with the button
 * fields of the owning PadChallengeDetailFragment. Start swaps the side panels for the run panel,
 * request and more show the invite panel with an invite or rank fragment, and the three left tabs
 * choose which list view is visible and store the tab number in shared static indexes. Close hides
 * the popup, and the map button starts the map resize runnable.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import com.zenvino.mobile.R;
import android.view.View;
import android.view.animation.AlphaAnimation;

class PadChallengeDetailFragmentClosure implements View.OnClickListener
{
  final PadChallengeDetailFragment fragment;

  PadChallengeDetailFragmentClosure(PadChallengeDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View v)
  {
    // Views are compared by identity, so this listener must be set on the exact instances held in
    // the fragment's fields; an unmatched view is ignored.
    if (v == this.fragment.startBtn)
    {
      if (this.fragment.raceIsRun)
      {
        // Both panels are set GONE first and then given an 800 ms fade from opaque to transparent.
        PadChallengeDetailFragment.leftLayout.setVisibility(View.GONE);
        PadChallengeDetailFragment.rightLayout.setVisibility(View.GONE);
        AlphaAnimation aa = new AlphaAnimation(1.0F, 0.0F);
        aa.setDuration(800L);
        PadChallengeDetailFragment.leftLayout.startAnimation(aa);
        PadChallengeDetailFragment.rightLayout.startAnimation(aa);

        // The run panel appears with the static rightAction animation; when raceIsRun is false,
        // the start button does nothing.
        PadChallengeDetailFragment.runLayout.setVisibility(View.VISIBLE);
        PadChallengeDetailFragment.runLayout.startAnimation(PadChallengeDetailFragment.rightAction);
      }
    }
    else if (v == this.fragment.requestBtn)
    {
      // Request and more share the same invite panel and animation and differ only in the fragment
      // given to changeInfoFragment, a new instance on each click.
      PadChallengeDetailFragment.inviteLayout.setVisibility(View.VISIBLE);
      PadChallengeDetailFragment.inviteLayout.startAnimation(PadChallengeDetailFragment.showAction);
      this.fragment.changeInfoFragment(new PadChallengeInviteFragment());
    }
    else if (v == this.fragment.moreBtn)
    {
      PadChallengeDetailFragment.inviteLayout.setVisibility(View.VISIBLE);
      PadChallengeDetailFragment.inviteLayout.startAnimation(PadChallengeDetailFragment.showAction);
      this.fragment.changeInfoFragment(new PadChallengeRankFragment());
    }
    else if (v == this.fragment.leftBtn1)
    {
      // Tab 1 shows only hListView, marks its own image and label as selected and resets the other
      // two, so exactly one tab looks selected after any tab click.
      this.fragment.rListView.setVisibility(View.GONE);
      this.fragment.hListView.setVisibility(View.VISIBLE);
      this.fragment.fListView.setVisibility(View.GONE);
      this.fragment.leftBtn2.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.challenge_tab_normal));
      this.fragment.leftBtn1.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.challenge_tab_selected));
      this.fragment.leftBtn3.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.challenge_tab_normal));

      this.fragment.leftText1.setTextColor(this.fragment.main.getResources().getColor(R.color.ch_yellow));
      this.fragment.leftText2.setTextColor(this.fragment.main.getResources().getColor(R.color.offline_data));
      this.fragment.leftText3.setTextColor(this.fragment.main.getResources().getColor(R.color.offline_data));

      // The item click listener uses this value to pick its list: 1 reads hList, 2 rList, 3 fList.
      PadChallengeDetailFragment.rankSelectIndex = 1;

      PadChallengeDetailFragment.raceSelectIndex = 1;
    }
    else if (v == this.fragment.leftBtn2)
    {
      this.fragment.rListView.setVisibility(View.VISIBLE);
      this.fragment.hListView.setVisibility(View.GONE);
      this.fragment.fListView.setVisibility(View.GONE);
      this.fragment.leftBtn1.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.challenge_tab_normal));
      this.fragment.leftBtn2.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.challenge_tab_selected));
      this.fragment.leftBtn3.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.challenge_tab_normal));

      this.fragment.leftText2.setTextColor(this.fragment.main.getResources().getColor(R.color.ch_yellow));
      this.fragment.leftText1.setTextColor(this.fragment.main.getResources().getColor(R.color.offline_data));
      this.fragment.leftText3.setTextColor(this.fragment.main.getResources().getColor(R.color.offline_data));

      PadChallengeDetailFragment.rankSelectIndex = 2;
      PadChallengeDetailFragment.raceSelectIndex = 2;
    }
    else if (v == this.fragment.leftBtn3)
    {
      this.fragment.rListView.setVisibility(View.GONE);
      this.fragment.hListView.setVisibility(View.GONE);
      this.fragment.fListView.setVisibility(View.VISIBLE);
      this.fragment.leftBtn1.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.challenge_tab_normal));
      this.fragment.leftBtn3.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.challenge_tab_selected));
      this.fragment.leftBtn2.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.challenge_tab_normal));

      this.fragment.leftText3.setTextColor(this.fragment.main.getResources().getColor(R.color.ch_yellow));
      this.fragment.leftText2.setTextColor(this.fragment.main.getResources().getColor(R.color.offline_data));
      this.fragment.leftText1.setTextColor(this.fragment.main.getResources().getColor(R.color.offline_data));

      PadChallengeDetailFragment.rankSelectIndex = 3;
      PadChallengeDetailFragment.raceSelectIndex = 3;
    }
    else if (v == this.fragment.closeBtn)
    {
      // Hides the player popup filled by the item click listener, using the static hideAction.
      this.fragment.popLayout.setVisibility(View.GONE);
      this.fragment.popLayout.startAnimation(PadChallengeDetailFragment.hideAction);
    }
    else if (v == this.fragment.mapBtn)
    {
      // Posts changeSize after 30 ms; that runnable reposts itself every 20 ms until the map width
      // hits its limit, so each press either opens or closes the map.
      this.fragment.mHandle.postDelayed(this.fragment.changeSize, 30L);
    }
  }
}
