package com.zenvino.mobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the login, register and find-password screens; the screens
 * watch its touches and its visible frame to hide or make room for the soft keyboard.
 */
public class KeyboardLayout extends RelativeLayout {

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
