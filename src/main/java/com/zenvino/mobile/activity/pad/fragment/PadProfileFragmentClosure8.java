/*
 * Applies the choices made in a profile edit dialog back to PadProfileFragment. The save button
 * copies the edited text or gender into the fragment, either into its static name fields, its
 * static phone and email views, or its gender field and label. The camera and library buttons
 * record an image source on the fragment and start its photo handling.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;

class PadProfileFragmentClosure8 implements View.OnClickListener {

	final PadProfileFragment fragment;
	private final ImageView loginBtn;
	/**
	 * Selects what the save button applies; any string other than the four checked leaves all
	 * values unchanged but still closes the dialog.
	 */
	private final String type;
	private final EditText firstEdit;
	private final EditText lastEdit;
	private final EditText mobileEdit;
	private final EditText emailEdit;
	private final RadioGroup genderGroup;
	private final ImageView cameraBtn;
	private final ImageView libaryBtn;
	private final Dialog dialog;
	
	PadProfileFragmentClosure8(final PadProfileFragment fragment, final ImageView loginBtn, final String type, final EditText firstEdit, final EditText lastEdit, final EditText mobileEdit, final EditText emailEdit, final RadioGroup genderGroup, final ImageView cameraBtn, final ImageView libaryBtn, final Dialog dialog) {
		this.fragment = fragment;
		this.loginBtn = loginBtn;
		this.type = type;
		this.firstEdit = firstEdit;
		this.lastEdit = lastEdit;
		this.mobileEdit = mobileEdit;
		this.emailEdit = emailEdit;
		this.genderGroup = genderGroup;
		this.cameraBtn = cameraBtn;
		this.libaryBtn = libaryBtn;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View v) {
		if(v == this.loginBtn) {
			// Apply the edited value for the profile field this dialog was opened for
			if(this.type.equals("userName")) {
				// Names go into static fields rather than a view, so they are shared by every
				// PadProfileFragment instance.
				PadProfileFragment.firstName = this.firstEdit.getText().toString();
				PadProfileFragment.lastName = this.lastEdit.getText().toString();
			} else if(this.type.equals("phone")) {
				PadProfileFragment.telValue.setText(this.mobileEdit.getText().toString());
			} else if(this.type.equals("email")) {
				PadProfileFragment.emailValue.setText(this.emailEdit.getText().toString());
			} else if(this.type.equals("gender")) {
				// Any checked id other than the male button, including -1 when nothing is checked,
				// maps to 2 and shows the female label.
				fragment.gender = this.genderGroup.getCheckedRadioButtonId() == R.id.user_pupil_sex_male ? 1 : 2;
				if(fragment.gender == 1) {
					fragment.genderValue.setText(PadMainActivity.MC_USER_gender_male);
				} else {
					fragment.genderValue.setText(PadMainActivity.MC_USER_gender_female);
				}
			}
		} else if(v == this.cameraBtn) {
			// Camera sets imageSourceType 1 and calls doHandlerPhoto(1), while the library path
			// sets 2, flags isFromLocat and calls doHandlerPhoto(0).
			fragment.imageSourceType = 1;
			fragment.doHandlerPhoto(1);
		} else if(v == this.libaryBtn) {
			fragment.imageSourceType = 2;
			fragment.isFromLocat = true;
			fragment.doHandlerPhoto(0);
		}
		// Runs after every branch, so the dialog closes even when the clicked view matches none of
		// the three buttons.
		this.dialog.dismiss();
	}
	
}
