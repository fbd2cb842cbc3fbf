/*
 * Cancels search on the home screen. It hides the soft keyboard for the host's search field,
 * records that the keyboard is hidden, clears the fragment's search flag, hides the search bar and
 * sets the search icon to its closed drawable.
 */
package com.zenvino.mobile.activity.phone.fragment;

import com.zenvino.mobile.R;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchClickListener  implements View.OnClickListener {
	final HomeFragment homeFragment;

	SearchClickListener(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onClick(View arg0) {
			//隐藏键盘
			InputMethodManager imm = (InputMethodManager)homeFragment.main.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(homeFragment.main.searchText.getWindowToken(), 0);
			homeFragment.main.keybordIsShow=false;
		homeFragment.showSearchflag=false;
		homeFragment.searchLayout.setVisibility(View.GONE);
		homeFragment.showSearchBtn.setImageDrawable(homeFragment.getResources()
					.getDrawable(R.drawable.home_search_closed));
	}
}
