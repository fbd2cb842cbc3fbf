/*
 * Switches the bottom bar's detail or tariffs button between an enabled and a disabled look when a
 * message arrives. It reads the flags, views, shared click listener and resources straight from
 * the owning PadOfflineFragment. The message's arg1 picks the button, and the matching checkBottom
 * flag, which must be set before sending, picks the look.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.R;

/**
 * The no-argument Handler constructor binds it to the looper of the creating thread, which must be
 * the main thread because the handler changes views.
 */
class PadOfflineFragmentClosure8 extends Handler {

    final PadOfflineFragment fragment;

    PadOfflineFragmentClosure8(PadOfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Only arg1 is read: 2 selects the detail button, 3 the tariffs button, and any other
        // value leaves the views unchanged.
        switch (msg.arg1) {
            default:
                break;
            case 2:
                // Enabled look: the second drawable, orange text and the fragment's shared
                // tabClick listener.
                if (this.fragment.checkBottom2) {
                    this.fragment.bottomDetailImg.setOnClickListener(this.fragment.tabClick);
                    this.fragment.bottomDetailImg.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.footer_detail2));
                    this.fragment.bottomDetailText.setTextColor(this.fragment.main.getResources().getColor(R.color.orange));
                    this.fragment.bottomDetailImg.setClickable(true);
                } else {
                    this.fragment.bottomDetailImg.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.footer_detail));
                    this.fragment.bottomDetailText.setTextColor(this.fragment.main.getResources().getColor(R.color.gray));
                    this.fragment.bottomDetailImg.setClickable(false);
                    this.fragment.bottomDetailImg.setOnClickListener(null);
                }
                break;
            case 3:
                if (this.fragment.checkBottom3) {
                    this.fragment.bottomTraiffsImg.setOnClickListener(this.fragment.tabClick);
                    this.fragment.bottomTraiffsImg.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.footer_tariffs2));
                    this.fragment.bottomTraiffsText.setTextColor(this.fragment.main.getResources().getColor(R.color.orange));
                    this.fragment.bottomTraiffsImg.setClickable(true);
                } else {
                    // setOnClickListener makes a view clickable again, so setClickable(false) has
                    // to come after it.
                    this.fragment.bottomTraiffsImg.setOnClickListener(null);
                    this.fragment.bottomTraiffsImg.setImageDrawable(this.fragment.main.getResources().getDrawable(R.drawable.footer_tariffs1));
                    this.fragment.bottomTraiffsText.setTextColor(this.fragment.main.getResources().getColor(R.color.gray));
                    this.fragment.bottomTraiffsImg.setClickable(false);
                }
                break;
        }
    }

}
