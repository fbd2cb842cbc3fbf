/*
 * Click listener that opens BikeSeaActivity from the fragment's main activity with a fade
 * transition.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.content.Intent;
import android.view.View;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.sky.BikeSeaActivity;

class HomeFragmentClosure7 implements View.OnClickListener {
    final  HomeFragment fragment;

    HomeFragmentClosure7(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        try {
            Intent intent = new Intent();
            intent.setClass(fragment.main, BikeSeaActivity.class);
            fragment.main.startActivity(intent);
            // The transition override has to follow startActivity to apply to this launch. Any
            // exception from these calls is printed and swallowed, so the user stays on the
            // current screen.
            fragment.main.overridePendingTransition(R.anim.alpha_front_front, R.anim.alpha_back);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
