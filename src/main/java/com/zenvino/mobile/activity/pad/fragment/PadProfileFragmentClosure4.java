/*
 * Left menu clicks. Position 0 shows the user-info layout and position 1 the preferences layout,
 * each also marking that row selected in the adapter. Position 2 only opens the logout dialog and
 * keeps the previous selection; any other position does nothing.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 左侧菜单：用户信息、用户喜好、退出登录
 */
class PadProfileFragmentClosure4 implements AdapterView.OnItemClickListener {

	final PadProfileFragment fragment;

	PadProfileFragmentClosure4(PadProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			fragment.userInfoLayout.setVisibility(View.VISIBLE);
			fragment.userLikeLayout.setVisibility(View.GONE);
			fragment.mAdapter.setMySelection(position);
		} else if (position == 1) {
			fragment.userInfoLayout.setVisibility(View.GONE);
			fragment.userLikeLayout.setVisibility(View.VISIBLE);
			fragment.mAdapter.setMySelection(position);
		} else if (position == 2) {
			fragment.main.showLogoutDialog();
		}
	}
}
