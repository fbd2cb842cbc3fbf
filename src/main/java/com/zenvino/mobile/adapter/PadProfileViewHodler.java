/*
 * Groups the title, background and selection views of one profile row, plus the adapter that owns
 * it.
 */
package com.zenvino.mobile.adapter;

import android.widget.ImageView;
import android.widget.TextView;

 class PadProfileViewHodler {
	 TextView titleText;
	 ImageView back;//背景
	 ImageView select;//选择
	 final PadProfileViewAdapter adapter;
	PadProfileViewHodler(PadProfileViewAdapter adapter){
		this.adapter=adapter;
	}
}
