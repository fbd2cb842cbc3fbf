/*
 * Reacts to Enter key-down on the host's search field. It stores the text in the fragment's
 * keywords, hides the keyboard and opens the offline search screen through gotoSearch, unless the
 * text equals the placeholder string.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.tools.Tools;

class SearchKeyListener implements View.OnKeyListener {
	final HomeFragment homeFragment;

	SearchKeyListener(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
		// 判断是否为enter
		if(keyCode==KeyEvent.KEYCODE_ENTER && arg2.getAction()==KeyEvent.ACTION_DOWN){
			homeFragment.keywords=homeFragment.main.searchText.getText().toString();
			if(Tools.isNull(homeFragment.keywords)){
				// Empty input consumes the key, so Enter does nothing further.
				return true;
			}
			//判断搜索
			if(!MainActivity.MC_CHAT_search_placeholder.equals(homeFragment.keywords)){
				//关闭键盘
				InputMethodManager imm = (InputMethodManager)homeFragment.main.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(homeFragment.main.searchText.getWindowToken(), 0);
				homeFragment.main.keybordIsShow=false;
				//跳转到搜索页面
				homeFragment.gotoSearch();
			}
		}
		// Returns false in every other case, including after starting a search, so the field still
		// handles the key.
		return false;
	}
}
