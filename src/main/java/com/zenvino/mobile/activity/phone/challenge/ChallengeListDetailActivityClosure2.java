/*
 * Fills the detail popup from the map behind a tapped row and then shows the popup with
 * showAction. The row comes from hList, rList or fList according to raceSelectIndex being 1, 2 or
 * 3, and its string values are parsed and formatted into the popup's text fields.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.view.View;
import android.widget.AdapterView;

import com.zenvino.mobile.tools.Tools;

import java.text.DecimalFormat;
import java.util.Map;

class ChallengeListDetailActivityClosure2 implements AdapterView.OnItemClickListener {
	final ChallengeListDetailActivity activity;

	ChallengeListDetailActivityClosure2(final ChallengeListDetailActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Map m = null;
		if (this.activity.raceSelectIndex == 1) {
			m = (Map) this.activity.hList.get(position);
		} else if (this.activity.raceSelectIndex == 2) {
			m = (Map) this.activity.rList.get(position);
		}
		if (this.activity.raceSelectIndex == 3) {
			m = (Map) this.activity.fList.get(position);
		}
		// Formats to one decimal place with at least one integer digit, e.g. 12.345 shows as
		// "12.3" and 0.06 as "0.1".
		final DecimalFormat df = new DecimalFormat("######0.0");
		this.activity.ptitle.setText((CharSequence) m.get("nickName"));
		this.activity.pttVal.setText(this.activity.getTime((String) m.get("skiingTime")));
		// Double.parseDouble throws on a missing or non-numeric value, so each row must hold these
		// fields as numeric strings.
		final double maxSpeed = Double.parseDouble((String) m.get("maxSpeed"));
		this.activity.pmsval.setText(String.valueOf(df.format(maxSpeed)) + "km/h");
		final double maxDistance = Double.parseDouble((String) m.get("skuiingDistance"));
		this.activity.ptdval.setText(String.valueOf(df.format(maxDistance)) + "km/h");
		this.activity.praval.setText((CharSequence) m.get("rankNumber"));
		this.activity.pcoval.setText((CharSequence) m.get("addTime"));
		// The avatar is only loaded when an image URL is present; otherwise userImg keeps what it
		// showed before.
		if (!Tools.isNull((String) m.get("imageURL"))) {
			this.activity.loadImageSys((String) m.get("imageURL"), this.activity.userImg);
		}
		this.activity.popLayout.setVisibility(View.VISIBLE);
		this.activity.popLayout.startAnimation(this.activity.showAction);
	}
}
