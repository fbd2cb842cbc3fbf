/*
 * Handles the Enter key in the search box. It copies the typed text into the activity's keywords.
 * For a real query it hides the soft keyboard and opens the offline search fragment, passing the
 * query as the "searchkey" argument.
 */
package com.zenvino.mobile.activity.pad;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenvino.mobile.activity.pad.fragment.PadOfflineSearchFragment;
import com.zenvino.mobile.tools.Tools;

class PadMainActivity$10 implements View.OnKeyListener {
	final PadMainActivity activity;

	PadMainActivity$10(PadMainActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// keywords is overwritten on every Enter, before any check, so it holds the latest
			// text even when no search starts.
			this.activity.keywords = this.activity.searchText.getText()
			.toString();
			if (Tools.isNull(this.activity.keywords)) {
				// When Tools.isNull accepts the text, the key is consumed and nothing else
				// happens.
				return true;
			}
			if (!PadMainActivity.MC_CHAT_search_placeholder
					.equals(this.activity.keywords)) {
						InputMethodManager imm = (InputMethodManager) this.activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								this.activity.searchText.getWindowToken(), 0);
						this.activity.keybordIsShow = false;
						if (!this.activity.isSeached) {
							this.activity.startLoading();
							this.activity.addArgInMain("searchkey",
									this.activity.keywords);
							this.activity.addArgInMain("condationSql", "");
							this.activity.switchContent(
									this.activity.currentFragment,
									new PadOfflineSearchFragment());
									this.activity.mHandle.postDelayed(
											this.activity.r2, 2000L);
						}
			}
		}
		// Every other path returns false, so the view goes on with its default key handling.
		return false;
	}
}
