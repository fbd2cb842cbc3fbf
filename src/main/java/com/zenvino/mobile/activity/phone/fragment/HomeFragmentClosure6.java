/*
 * Click listener that, when Tools.hasTelphoneMode reports phone support, loads
 * MC_Config.defaultTel into the main activity and then shows its phone dialog. Otherwise the click
 * does nothing.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.view.View;

import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.Tools;

class HomeFragmentClosure6 implements View.OnClickListener {
    final  HomeFragment fragment;

    HomeFragmentClosure6(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (Tools.hasTelphoneMode(fragment.main)) {
            fragment.main.initToPhone(MC_Config.defaultTel);
            fragment.main.showPhoneDialog();
        }
    }
}
