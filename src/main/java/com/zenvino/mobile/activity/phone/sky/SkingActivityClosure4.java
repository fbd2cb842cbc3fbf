/*
 * Handler that takes hour, minute and second strings from each message's data Bundle and writes
 * them into the activity's three time text views.
 */
package com.zenvino.mobile.activity.phone.sky;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class SkingActivityClosure4 extends Handler
{
	
	final SkingActivity activity;
	
    SkingActivityClosure4(SkingActivity skingActivity)
    {
		super();
    	this.activity = skingActivity;
    }
	
    public void handleMessage(Message message)
	{
	    super.handleMessage(message);
	    Bundle bundle = message.getData();
	    String hour = bundle.getString("hour");
	    String minute = bundle.getString("minute");
	    String second = bundle.getString("second");
	    activity.timeHour.setText(hour);
	    activity.timeSecond.setText(second);
	    activity.timeMinute.setText(minute);
	    // Incremented once per handled message, so it counts the time updates received.
	    activity.currentSecond = activity.currentSecond+1;
	}
}
