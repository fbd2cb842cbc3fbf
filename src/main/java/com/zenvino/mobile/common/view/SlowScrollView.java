/*
 * A ScrollView subclass in which only the two-argument constructor, the one used for XML
 * inflation, sets the fading edge length to zero.
 */
package com.zenvino.mobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SlowScrollView extends ScrollView {
	
	public SlowScrollView(Context context) {
		super(context);
		
	}
	
	public SlowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFadingEdgeLength(0);
	}

	public SlowScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

}
