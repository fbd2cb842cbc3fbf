/*
 * Click listener that closes the activity only when status is 0, and in every case applies the
 * left-in, right-out slide transition.
 */
package com.zenvino.mobile.activity.phone.sky;

import com.zenvino.mobile.R;
import android.view.View;

class SkingActivityClosure6  implements View.OnClickListener
{
	
    final SkingActivity activity;

    SkingActivityClosure6(SkingActivity skingActivity)
    {
        this.activity = skingActivity;
    }

    public void onClick(View view)
    {
        if (activity.status==0)
        {
            activity.finish();
        }
        activity.overridePendingTransition(R.anim.anim_from_left,R.anim.anim_to_right);
    }
	
}
