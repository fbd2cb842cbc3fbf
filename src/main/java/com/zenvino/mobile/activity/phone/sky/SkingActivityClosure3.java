/*
 * Handles taps on the skiing screen's start, continue, stop and record controls by reading and
 * changing fields of the owning SkingActivity. Start shows a GPS progress dialog, then either
 * starts the run or asks for user info. Continue swaps in the slide layout and resumes the timer.
 * Stop sets status to 0, zeroes the time text and updates the run. Record opens the record screen
 * only when status is 0.
 */
package com.zenvino.mobile.activity.phone.sky;

import com.zenvino.mobile.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.zenvino.mobile.config.ZenvinoData;

class SkingActivityClosure3  implements View.OnClickListener
{
	

	    final SkingActivity activity;

	    SkingActivityClosure3(SkingActivity skingActivity)
	    {
	        this.activity=skingActivity;
	    }

	    public void onClick(View view)
	    {
	        if (view==activity.layoutStart)
	        {
	            if (!activity.gpsIsStart)
	            {
	                // The dialog appears only while gpsIsStart is still false, and the flag is set
	                // right after it.
	                activity.myDialog = new ProgressDialog(activity);
	                activity.myDialog.setTitle("GPS is start");
	                activity.myDialog.setMessage("Please go to the outdoor GPS...");
	                activity.myDialog.setCancelable(true);
	                activity.myDialog.show();
	            }
	            activity.gpsIsStart = true;
	            
	            // An empty User_Height setting leads to the user info dialog instead of starting
	            // the run.
	            if (ZenvinoData.getSetting(activity.getApplicationContext(), "User_Height").length()>0)
	            {
	            	activity.startRun();
	            } else
	            {
	                activity.addUserInfoDilog();
	            }
	        } else if (view==activity.layoutContinue)
	        {
	            activity.layoutContinue.setVisibility(View.GONE);
	            activity.loayoutStop.setVisibility(View.GONE);
	            activity.layoutSlide.setVisibility(View.VISIBLE);
	            activity.slideView.reset();
	            activity.vbtime.proceedTimer();
	            activity.mapOverLayout.setVisibility(View.GONE);
	        } else if (view==activity.loayoutStop)
	        {
	        	activity.status=0;
	            activity.layoutContinue.setVisibility(View.GONE);
	            activity.loayoutStop.setVisibility(View.GONE);
	            activity.layoutStart.setVisibility(View.VISIBLE);
	            activity.timeHour.setText("00");
	            activity.timeSecond.setText("00");
	            activity.timeMinute.setText("00");
	            activity.mapOverLayout.setVisibility(View.VISIBLE);
	            // The no-argument Handler uses the calling thread's looper, so this delayed task
	            // runs 400 ms later, after updateSportRun below has already been called.
	            new Handler().postDelayed(new SkingActivityClosure3x1(this),400L);
	            activity.updateSportRun();
	        }else if(view==activity.rebortBtn)
	        {
	        	// Only status 0, the value the stop branch sets, lets the record screen open.
	        	if(activity.status==0)
	        	{
	        		Intent intentRecode =new Intent();
	        		intentRecode.setClass(activity, SkingrecodeActivity.class);
	   		   		activity.startActivity(intentRecode);
	   		    	activity.overridePendingTransition(R.anim.anim_from_right,R.anim.anim_to_left);
	        	}
	        }
	    }
	


}
