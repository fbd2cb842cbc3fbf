/*
 * Plain holder of public text and image view references that callers fill and read for one list
 * row.
 */
package com.zenvino.mobile.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class PadHomeViewPoiHodler {

	public TextView date;
	public TextView title;
	public ImageView backImg;
	public ImageView iconImg;
	public ImageView deaultImg;
	public TextView maxC;
	public TextView minC;
}
