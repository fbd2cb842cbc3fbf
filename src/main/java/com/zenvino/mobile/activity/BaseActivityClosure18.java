/*
 * Focus listener for the search field that shows or hides the soft keyboard and swaps placeholder
 * text in and out. It records the keyboard state in the activity's keybordIsShow flag, which the
 * click handlers in BaseActivityClosure3, 4, 5 and 7 check before acting.
 */
package com.zenvino.mobile.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

class BaseActivityClosure18 implements View.OnFocusChangeListener {
	final BaseActivity activity;

	BaseActivityClosure18(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hasFocus) {// 得到焦点
			imm.showSoftInput(activity.searchText, 4);
			// Text equal to the hint string is treated as a placeholder and cleared, so typing
			// starts in an empty field.
			if (activity.searchText.getText().toString()
					.equals(StringGet.get("common_search_keywords_hint"))) {
				activity.searchText.setText("");
			}
			activity.keybordIsShow = true;
		} else {// 失去焦点
			// Only an empty field gets the hint back; keywords the user typed stay after focus is
			// lost.
			if (Tools.isNull(activity.searchText.getText().toString())) {
				activity.searchText
						.setHint(StringGet.get("common_search_keywords_hint"));
			}
			imm.hideSoftInputFromWindow(activity.searchText.getWindowToken(),
					0); // 隐藏键盘

			activity.keybordIsShow = false;
		}
	}
}
