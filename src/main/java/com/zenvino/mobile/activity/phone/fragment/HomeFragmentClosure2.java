/*
 * Handler that ignores the contents of each Message it receives and tells the fragment's main
 * activity to stop its loading indicator.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.os.Handler;
import android.os.Message;

class HomeFragmentClosure2 extends Handler {
    final  HomeFragment fragment;

    HomeFragmentClosure2(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        fragment.main.stopLoading();
    }
}
