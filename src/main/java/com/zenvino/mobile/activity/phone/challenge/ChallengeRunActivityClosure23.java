/*
 * Tracks whether the map is being pressed by setting the activity's shared mapIsTouch flag true on
 * press or drag and false on any other touch action.
 */
package com.zenvino.mobile.activity.phone.challenge;

import android.view.MotionEvent;
import android.view.View;

	class ChallengeRunActivityClosure23 implements View.OnTouchListener{
		final ChallengeRunActivity outer;

		ChallengeRunActivityClosure23(ChallengeRunActivity challengerunactivity) {
			outer = challengerunactivity;
		}

		public boolean onTouch(View view, MotionEvent motionevent) {
			if (!(motionevent.getAction() == MotionEvent.ACTION_DOWN || motionevent.getAction() == MotionEvent.ACTION_MOVE)) {
			       outer.mapIsTouch = false;
			} else {
				outer.mapIsTouch = true;
			}
			// Returning false leaves the event unconsumed, so the map view still handles the
			// gesture itself.
			return false;
		}
	}
