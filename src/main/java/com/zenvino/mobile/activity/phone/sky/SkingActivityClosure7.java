/*
 * Runnable that shows a long Toast asking the user to enable GPS if the activity's gpsIsListener
 * flag is false at run time.
 */
package com.zenvino.mobile.activity.phone.sky;

import android.widget.Toast;

class SkingActivityClosure7 implements Runnable{
	    
	    final SkingActivity activity;

	    SkingActivityClosure7(SkingActivity skingActivity)
	    {
	        this.activity=skingActivity;
	    }

	    public void run()
	    {
	        if (!this.activity.gpsIsListener)
	        {
	            // Duration 1 is Toast.LENGTH_LONG.
	            Toast.makeText(this.activity, "GPS is mobile phone management software is disabled, please open the GPS function!", 1).show();
	        }
	    }
	}
