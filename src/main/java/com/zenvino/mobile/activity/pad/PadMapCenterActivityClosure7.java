package com.zenvino.mobile.activity.pad;

import android.view.View;

class PadMapCenterActivityClosure7 implements View.OnClickListener{

	final PadMapCenterActivity activity;
	
	PadMapCenterActivityClosure7(PadMapCenterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(2130968582, 2130968591);
	}

}
