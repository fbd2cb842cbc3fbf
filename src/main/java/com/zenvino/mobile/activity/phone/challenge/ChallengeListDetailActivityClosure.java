/*
 * Routes clicks on the challenge detail screen by comparing the clicked view against each button
 * field of the shared ChallengeListDetailActivity. The navigation buttons pack the activity's race
 * data into a Bundle and open the run, invite or rank-list screen with a right-to-left slide. The
 * three tab buttons choose which of three list views is visible and record that choice in
 * rankSelectIndex. The close and map buttons act on the popup layout and on a delayed resize task.
 */
package com.zenvino.mobile.activity.phone.challenge;

import com.zenvino.mobile.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ChallengeListDetailActivityClosure implements View.OnClickListener {
	final ChallengeListDetailActivity activity;

	ChallengeListDetailActivityClosure(final ChallengeListDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Views are matched by reference, so a click from a view not held in one of these fields
		// does nothing.
		if (v == this.activity.startBtn) {
			// A run can only start while raceIsRun is set; otherwise the click is ignored.
			if (this.activity.raceIsRun) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				// argObj travels as its string form under "data", so the receiving screen must
				// rebuild it from that string.
				bundle.putString("data", this.activity.argObj.toString());
				intent.putExtras(bundle);
				intent.setClass(this.activity, ChallengeRunActivity.class);
				this.activity.startActivity(intent);
				this.activity.overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);
			}
		} else if (v == this.activity.requestBtn) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putString("imgUrl", this.activity.raceImgUrl);
			bundle.putString("raceDesc", this.activity.raceDesc);
			bundle.putString("raceId", this.activity.raceId);
			intent.putExtras(bundle);
			intent.setClass(this.activity, ChallengeInviteActivity.class);
			this.activity.startActivity(intent);
			this.activity.overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);
		} else if (v == this.activity.moreBtn) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putString("data", this.activity.argObj.toString());
			// The current tab index is sent as a string, e.g. 2 becomes "2" after the rank tab was
			// chosen.
			bundle.putString("selectIndexRank", String.valueOf(this.activity.rankSelectIndex));
			intent.putExtras(bundle);
			intent.setClass(this.activity, ChallengeRankListActivity.class);
			this.activity.startActivity(intent);
			this.activity.overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);
		} else if (v == this.activity.historyBtn) {
			// Exactly one list stays visible: history maps to index 1, rank to 2 and friends to 3,
			// the same number passed to changeBtnBack.
			this.activity.rListView.setVisibility(View.GONE);
			this.activity.hListView.setVisibility(View.VISIBLE);
			this.activity.fListView.setVisibility(View.GONE);
			this.activity.rankSelectIndex = 1;
			this.activity.changeBtnBack(1);
		} else if (v == this.activity.rankBtn) {
			this.activity.rListView.setVisibility(View.VISIBLE);
			this.activity.hListView.setVisibility(View.GONE);
			this.activity.fListView.setVisibility(View.GONE);
			this.activity.rankSelectIndex = 2;
			this.activity.changeBtnBack(2);
		} else if (v == this.activity.friendBtn) {
			this.activity.rListView.setVisibility(View.GONE);
			this.activity.hListView.setVisibility(View.GONE);
			this.activity.fListView.setVisibility(View.VISIBLE);
			this.activity.rankSelectIndex = 3;
			this.activity.changeBtnBack(3);
		} else if (v == this.activity.closeBtn) {
			// The popup is hidden first and then plays hideAction.
			this.activity.popLayout.setVisibility(View.GONE);
			this.activity.popLayout.startAnimation(this.activity.hideAction);
		} else if (v == this.activity.mapBtn) {
			// The resize runs 30 ms later through mHandle instead of inside the click itself.
			this.activity.mHandle.postDelayed(this.activity.changeSize, 30L);
		}
	}
}
