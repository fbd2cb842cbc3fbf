/*
 * Closes the map screen with a slide-out animation when clicked.
 */
package com.zenvino.mobile.activity.pad;

import com.zenvino.mobile.R;
import android.view.View;

class PadMapCenterActivityClosure7 implements View.OnClickListener{

	final PadMapCenterActivity activity;
	
	PadMapCenterActivityClosure7(PadMapCenterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		// Called right after finish so this transition applies to the closing.
		activity.overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);
	}

}
