/*
 * Fills the player popup when a row in one of three lists is tapped. The static raceSelectIndex
 * picks hList, rList or fList, and the row's map supplies the nickname, time, speed, distance,
 * rank, date and avatar. The popup is then shown with showAction.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.view.View;
import android.widget.AdapterView;

import com.zenvino.mobile.tools.Tools;

import java.text.DecimalFormat;
import java.util.Map;

class PadChallengeDetailFragmentClosure2 implements AdapterView.OnItemClickListener
{
  final PadChallengeDetailFragment fragment;

  PadChallengeDetailFragmentClosure2(PadChallengeDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Map data = null;
    // The index is set by the tab click listener, and position indexes into the chosen list, so
    // that list must back the visible list view.
    if (PadChallengeDetailFragment.raceSelectIndex == 1)
    {
      data = (Map)this.fragment.hList.get(position);
    }
    else if (PadChallengeDetailFragment.raceSelectIndex == 2)
    {
      data = (Map)this.fragment.rList.get(position);
    }
    if (PadChallengeDetailFragment.raceSelectIndex == 3)
    {
      data = (Map)this.fragment.fList.get(position);
    }
    // The pattern keeps one decimal and at least one integer digit: 12.345 becomes 12.3, 0.04
    // becomes 0.0.
    DecimalFormat httpUtil = new DecimalFormat("######0.0");
    this.fragment.ptitle.setText((CharSequence)data.get("nickName"));
    this.fragment.pttVal.setText(this.fragment.getTime((String)data.get("skiingTime")));
    // Speed and distance are stored as strings and parsed here; a missing or non-numeric value
    // throws.
    double speed = Double.parseDouble((String)data.get("maxSpeed"));
    this.fragment.pmsval.setText(httpUtil.format(speed) + "km/h");
    double meile = Double.parseDouble((String)data.get("skuiingDistance"));
    this.fragment.ptdval.setText(httpUtil.format(meile) + "km/h");
    this.fragment.praval.setText((CharSequence)data.get("rankNumber"));
    this.fragment.pcoval.setText((CharSequence)data.get("addTime"));
    // The avatar loads only when Tools.isNull rejects imageURL; otherwise userImg keeps its
    // previous image.
    if (!Tools.isNull((String)data.get("imageURL")))
    {
      this.fragment.main.loadImageSys((String)data.get("imageURL"), this.fragment.userImg);
    }

    this.fragment.popLayout.setVisibility(View.VISIBLE);
    this.fragment.popLayout.startAnimation(PadChallengeDetailFragment.showAction);
  }
}
