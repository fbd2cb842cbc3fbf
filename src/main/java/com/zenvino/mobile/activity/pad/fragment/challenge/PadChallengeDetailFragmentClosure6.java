/*
 * Cycles the map's location button through three modes on each click, driven by the shared
 * clickIndex counter in the outer fragment: off (0), follow (1), then compass, and back to off.
 * Each step swaps the button drawable and adds or removes the location overlay on the fragment's
 * static mapView.
 */
package com.zenvino.mobile.activity.pad.fragment.challenge;

import com.zenvino.mobile.R;
import android.os.Handler;
import android.view.View;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.tools.StringGet;

class PadChallengeDetailFragmentClosure6 implements android.view.View.OnClickListener {

	/**
	 * Fragment whose fields hold all the mode state this listener reads and changes.
	 */
	final PadChallengeDetailFragment outer;

	PadChallengeDetailFragmentClosure6(PadChallengeDetailFragment padchallengedetailfragment) {
		super();
		outer = padchallengedetailfragment;
	}

	public void onClick(View view) {
		if (outer.clickIndex == 0)
        {
        	if (outer.myLocationoverlay.getMyLocation() != null)
        	{
        		// Follow mode starts only when the overlay's fix lies inside the map's scope;
        		// otherwise clickIndex stays 0 and an alert is shown.
        		if (outer.checkLocationIsInScope(outer.myLocationoverlay.getMyLocation().getLatitude(),outer.myLocationoverlay.getMyLocation().getLongitude()))
        		{
        			outer.locBtn.setImageDrawable(outer.main.getResources().getDrawable(R.drawable.btn_location_follow));
        			outer.myLocationoverlay.enableFollowLocation();
            		PadChallengeDetailFragment.mapView.getOverlays().add(outer.myLocationoverlay);
            		PadChallengeDetailFragment.mapView.invalidate();
            		outer.locationIsUse = true;
            		outer.clickIndex++;
        		}
        		else {
        			outer.main.sendAlertMessage(StringGet.get("user_location_not_in_map"));
    			}	
        	}
        	else {
        		// With no fix from the overlay, the activity-wide location is used only to warn
        		// when it is out of scope, and the mode does not advance.
        		if (!outer.checkLocationIsInScope(PadMainActivity.myLocation.getLatitude(),PadMainActivity.myLocation.getLongitude()))
        		{
    				outer.main.sendAlertMessage(StringGet.get("user_location_not_in_map"));
    			}
    	 	}	
        }
        else if(outer.clickIndex == 1 && !outer.loactionIsRun && outer.locationIsUse){
         	//启动罗盘
         	outer.locBtn.setImageDrawable(outer.main.getResources().getDrawable(R.drawable.btn_location_compass));
         	// The overlay is taken off for compass mode, and refreshRunnable first runs 70 ms
         	// later on a new handler.
         	PadChallengeDetailFragment.mapView.getOverlays().remove(outer.myLocationoverlay);
            PadChallengeDetailFragment.mapView.invalidate();
         	outer.loactionIsRun = true;
         	outer.mHandle = new Handler();
    	    outer.mHandle.postDelayed(outer.refreshRunnable, 70);
    	    outer.clickIndex ++;     
        }
        else {
        	//关闭罗盘
        	outer.mHandle.removeCallbacks(outer.refreshRunnable);
        	// Reached from any state not matched above; it clears both flags and sets clickIndex
        	// back to 0.
        	outer.locBtn.setImageDrawable(outer.main.getResources().getDrawable(R.drawable.btn_location_off));
        	outer.loactionIsRun = false;
        	outer.locationIsUse = false;
        	PadChallengeDetailFragment.mapView.setMapOrientation(0);
        	PadChallengeDetailFragment.mapView.invalidate();
        	outer.clickIndex = 0;
        	
        	// Putting the overlay back after the reset means it is already on the map when the
        	// cycle starts again.
        	PadChallengeDetailFragment.mapView.getOverlays().add(outer.myLocationoverlay);
		}
	}
}
