/*
 * Single click listener for the user-info panel. The edit and cancel buttons swap line7 and line8
 * with 500 ms animations and set or clear the fragment's isEditorUser flag. The post button starts
 * the save. Every other row opens its editor only while that flag is set. Both animations are
 * reloaded on every click, whichever view was clicked.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.UpdatePasswordActivity;

/**
 * 用户信息编辑 (edit, save and cancel of the user info, and the rows edited while editing)
 */
class PadProfileFragmentClosure2 implements View.OnClickListener {

	final PadProfileFragment fragment;

	PadProfileFragmentClosure2(PadProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.animOut = AnimationUtils.loadAnimation(fragment.main, R.anim.anim_out);
		fragment.animEnter = AnimationUtils.loadAnimation(fragment.main, R.anim.anim_enter);
		fragment.animOut.setDuration(500);
		fragment.animEnter.setDuration(500);

		if (v == fragment.editBtn) {// 点击编辑按钮
			fragment.line7.setVisibility(View.GONE);
			fragment.line8.setVisibility(View.VISIBLE);
			fragment.line7.startAnimation(fragment.animOut);
			fragment.line8.startAnimation(fragment.animEnter);
			// Within this listener only the cancel branch clears the flag again; the save-result
			// handler also clears it after a successful save.
			fragment.isEditorUser = true;
		} else if (v == fragment.cancelBtn) {
			fragment.line8.setVisibility(View.GONE);
			fragment.line7.setVisibility(View.VISIBLE);
			fragment.line8.startAnimation(fragment.animOut);
			fragment.line7.startAnimation(fragment.animEnter);
			fragment.isEditorUser = false;
		} else if (v == fragment.postBtn) {
			fragment.postServer();
		}
		// Outside edit mode taps on the rows are ignored, so the photo, name, phone, country,
		// birthday, position and password rows do nothing until edit is pressed.
		if (fragment.isEditorUser) {
			if (v == fragment.userImage) {
				fragment.updatePopWindow("photo");
			} else if (v == fragment.line2) {
				fragment.updatePopWindow("userName");
			} else if (v == fragment.line4) {
				fragment.updatePopWindow("phone");
			} else if (v == fragment.emailBtn) {
				fragment.updatePopWindow("email");
			} else if (v == fragment.line3) {
				fragment.updatePopWindow("gender");
			} else if (v == fragment.countryBtn) {
				fragment.showContory();
			} else if (v == fragment.brithdayBtn) {
				fragment.initBirthDayWheel();
			} else if (v == fragment.postionBtn) {
				// The loading indicator shown here is stopped by the address handler once the
				// place name arrives.
				fragment.main.startLoading();
				fragment.getMyLocation();
			} else if (v == fragment.line6) {
				// 更改密码
				Intent i = new Intent();
				i.setClass(fragment.main, UpdatePasswordActivity.class);
				fragment.main.startActivity(i);
				fragment.main.overridePendingTransition(R.anim.anim_from_right, R.anim.anim_to_left);
			}
		}
	}
}
