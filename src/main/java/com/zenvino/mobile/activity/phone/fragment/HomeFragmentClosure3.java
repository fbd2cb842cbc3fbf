/*
 * Shows the chat badge on the static HomeFragment.chatMainNumText with the count from the
 * message's "total" extra. When that count is zero or negative, it hides the badge and resets its
 * text to 0.
 */
package com.zenvino.mobile.activity.phone.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HomeFragmentClosure3 extends Handler {
    HomeFragmentClosure3() {
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A Bundle without this key returns 0, which takes the hiding branch.
        int total = msg.getData().getInt("total");
        if (total > 0) {
            HomeFragment.chatMainNumText.setVisibility(View.VISIBLE);
            HomeFragment.chatMainNumText.setText(String.valueOf(total));
        } else {
            HomeFragment.chatMainNumText.setVisibility(View.GONE);
            HomeFragment.chatMainNumText.setText(String.valueOf(0));
        }
    }
}
