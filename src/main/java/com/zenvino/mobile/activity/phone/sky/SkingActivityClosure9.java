/*
 * Click listener tied to the activity; its onClick body is empty, so clicks it receives change
 * nothing.
 */
package com.zenvino.mobile.activity.phone.sky;

import android.view.View;

class SkingActivityClosure9  implements View.OnClickListener
{
	
    final SkingActivity activity;

    SkingActivityClosure9(SkingActivity skingActivity)
    {
        this.activity = skingActivity;
    }

    public void onClick(View view)
    {

    }
}
