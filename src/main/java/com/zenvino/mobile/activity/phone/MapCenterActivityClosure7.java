/*
 * Closes the map screen on click and plays a slide transition.
 */
package com.zenvino.mobile.activity.phone;

import com.zenvino.mobile.R;
import android.view.View;

/**
 * Closes the screen with an exit animation.
 */
class MapCenterActivityClosure7 implements View.OnClickListener {

    final MapCenterActivity activity;

    MapCenterActivityClosure7(MapCenterActivity bdmapcenteractivity) {
        activity = bdmapcenteractivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        // This call comes right after finish so the system applies these animations to this
        // activity's exit.
        activity.overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);
    }
}
