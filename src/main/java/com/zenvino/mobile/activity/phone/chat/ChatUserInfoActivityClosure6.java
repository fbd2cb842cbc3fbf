/*
 * Handles a click for ChatUserInfoActivity: an open greeting panel is hidden first, otherwise the
 * activity closes with a slide transition.
 */
package com.zenvino.mobile.activity.phone.chat;

import com.zenvino.mobile.R;
import android.view.View;

import com.zenvino.mobile.config.MC_Config;

class ChatUserInfoActivityClosure6 implements View.OnClickListener {
	final ChatUserInfoActivity activity;
	ChatUserInfoActivityClosure6(ChatUserInfoActivity activity) {
		this.activity = activity;
	}
	 public void onClick(View view)
	  {
	    if (this.activity.isSendStatus)
	    {
	      this.activity.greetLayout.setVisibility(View.GONE);
	      this.activity.greetLayout.startAnimation(this.activity.animOut);
	      // Clearing the flag means the next click takes the closing branch instead of hiding
	      // again.
	      this.activity.isSendStatus = false;
	    } else {
	    	if(this.activity.homeBtn == view){
	    		// The home flag is set only when the clicked view is the home button itself.
	    		MC_Config.isGotoHome = true;
	    	}
	    	this.activity.finish();
	      // enter and exit animation resources
	      this.activity.overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);
	    }
	  }
	}
