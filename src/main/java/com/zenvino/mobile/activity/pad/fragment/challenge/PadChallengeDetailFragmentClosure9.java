/*
 * Item-click listener that switches the fragment's selected challenge: it records the index, takes
 * that row's JSON from arrlist as argJson, highlights the row through the adapter and reloads the
 * details with initInfoData while a loading indicator shows.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

class PadChallengeDetailFragmentClosure9 implements android.widget.AdapterView.OnItemClickListener {

	final PadChallengeDetailFragment outer;

	PadChallengeDetailFragmentClosure9(PadChallengeDetailFragment padchallengedetailfragment) {
		super();
		outer = padchallengedetailfragment;
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int i,
			long l) {
		// Clicking the row that is already selected does nothing, so no reload is started.
		if (outer.challengeClickIndex != i) {
			outer.main.startLoading();
			outer.challengeClickIndex = i;
			try {
				outer.argJson = outer.arrlist.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Pending countdownRunnable posts are dropped before the reload.
			outer.mHandle.removeCallbacks(outer.countdownRunnable);
			outer.mAdpater.setMySelection(i);
			outer.initInfoData();
		}
	}
}
