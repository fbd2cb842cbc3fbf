/*
 * Opens PadRegisterActivity on click only once MC_Config.appIsAgreementRegister is set, otherwise
 * reveals the agreement panel first.
 */
package com.zenvino.mobile.activity.pad;

import com.zenvino.mobile.R;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.zenvino.mobile.config.MC_Config;

class PadLoginActivityClosure6 implements View.OnClickListener {
	final PadLoginActivity loginActivity;

	PadLoginActivityClosure6(PadLoginActivity activity) {
		loginActivity = activity;
	}

	@Override
	public void onClick(View v) {

		if (MC_Config.appIsAgreementRegister) {
			Intent it = new Intent();
			it.setClass(loginActivity, PadRegisterActivity.class);
			loginActivity.startActivity(it);
			loginActivity
					.overridePendingTransition(R.anim.anim_from_right,
							R.anim.anim_to_left);
		} else {
			// A 520 ms fade from transparent to opaque; the panel is made visible right after so
			// the fade is drawn.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setDuration(520);
			loginActivity.agreementLayout.startAnimation(alphaAnimation);
			loginActivity.agreementLayout.setVisibility(View.VISIBLE);
		}
	}
}
