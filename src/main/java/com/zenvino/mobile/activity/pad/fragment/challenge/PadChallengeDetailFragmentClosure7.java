/*
 * Click listener tied to the challenge detail fragment that reads the clicked view's tag as a JSON
 * object.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import android.view.View;

import org.json.JSONObject;

class PadChallengeDetailFragmentClosure7 implements android.view.View.OnClickListener {

	final PadChallengeDetailFragment outer;
	
	PadChallengeDetailFragmentClosure7(PadChallengeDetailFragment padchallengedetailfragment) {
		super();
		outer = padchallengedetailfragment;
	}
	
	public void onClick(View view)
	{
		// The cast fails unless the tag is a JSONObject or null.
		JSONObject object = (JSONObject) view.getTag();
		
	}
}
