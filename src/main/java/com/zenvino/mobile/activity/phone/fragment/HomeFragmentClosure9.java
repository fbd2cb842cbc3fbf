/*
 * Click listener that toggles the fragment's search panel between shown and hidden.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.view.View;

import com.zenvino.mobile.R;

class HomeFragmentClosure9 implements View.OnClickListener {
    final  HomeFragment fragment;

    HomeFragmentClosure9(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // showSearchflag, the panel's visibility and the button icon change together, so after
        // every click here the flag matches what is on screen.
        if (fragment.showSearchflag) {
            fragment.showSearchflag = false;
            fragment.searchLayout.setVisibility(View.GONE);
            fragment.showSearchBtn.setImageDrawable(fragment.getResources().getDrawable(R.drawable.speaci_off));
        } else {
            fragment.showSearchflag = true;
            fragment.searchLayout.setVisibility(View.VISIBLE);
            fragment.showSearchBtn.setImageDrawable(fragment.getResources().getDrawable(R.drawable.speaci_on));
        }
    }
}
