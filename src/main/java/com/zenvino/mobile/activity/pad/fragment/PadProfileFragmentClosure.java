/*
 * Handles the three buttons of the likes section of PadProfileFragment: edit switches to the
 * editing row, cancel rebuilds the sliders from the last queried likes, and post hands over to
 * postServer.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.view.View;

/**
 * 喜好编辑、保存、取消按钮 (edit, save and cancel of the "likes" part)
 */
class PadProfileFragmentClosure implements View.OnClickListener {

	final PadProfileFragment fragment;

	PadProfileFragmentClosure(PadProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (v == fragment.editLikeBtn) {
			fragment.isEditorUserLike = true;
			fragment.lineLike7.setVisibility(View.GONE);
			fragment.lineLike8.setVisibility(View.VISIBLE);
			fragment.editStatusChange();
		} else if (v == fragment.cancelLikeBtn) {
			// 取消：恢复原来的选择
			fragment.isEditorUserLike = false;
			fragment.lineLike8.setVisibility(View.GONE);
			fragment.lineLike7.setVisibility(View.VISIBLE);
			// Cleared first so that initSeekBar rebuilds the sliders from queryLikeStr; any
			// exception is only logged, and the edit state is still reset.
			fragment.seekBarList.clear();
			try {
				fragment.initSeekBar(fragment.queryLikeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			fragment.editStatusChange();
		} else if (v == fragment.postLikeBtn) {
			fragment.postServer();
		}
	}
}
