/*
 * Click listener that sends a logged-in user to the shared MainActivity.chatRootFragment and
 * anyone else to LoginActivity.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.content.Intent;
import android.view.View;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.LoginActivity;
import com.zenvino.mobile.activity.phone.MainActivity;
import com.zenvino.mobile.activity.phone.fragment.chat.ChatRootFragment;
import com.zenvino.mobile.config.ZenvinoData;

class HomeFragmentClosure8 implements View.OnClickListener {
    final  HomeFragment fragment;

    HomeFragmentClosure8(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (ZenvinoData.isLogin(fragment.main)) {
            // If the chat fragment has already loaded, only its instance flag fromHome is set.
            // Otherwise the static fromSourceIsList is set and tabIndex becomes 1, so both values
            // are in place before the fragment is switched in.
            if (ChatRootFragment.isLoad) {
                MainActivity.chatRootFragment.fromHome = true;
            } else {
                ChatRootFragment.fromSourceIsList = true;
                ChatRootFragment.tabIndex = 1;
            }
            fragment.main.switchContent(fragment.main.currentFragment, MainActivity.chatRootFragment);
        } else {
            // The login activity is started through the fragment, while the transition is
            // overridden on the main activity.
            Intent intent = new Intent();
            intent.setClass(fragment.main, LoginActivity.class);
            fragment.startActivity(intent);
            fragment.main.overridePendingTransition(R.anim.alpha_front_left, R.anim.alpha_back_right);
        }
    }
}
