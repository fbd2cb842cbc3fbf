/*
 * Handler that turns location messages into skiing statistics while the activity's status is 1.
 * Each message updates the maximum speed and altitude, adds to the total distance, stores the
 * point for the current run, and redraws the map line from every point stored for that run.
 */
package com.zenvino.mobile.activity.phone.sky;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import com.zenvino.mobile.activity.phone.fragment.BottomMapFragment;
import com.zenvino.mobile.common.data.chat.SportRunLoction;
import com.zenvino.mobile.tools.MapDistance;

class SkingActivityClosure5 extends Handler{
	
	final SkingActivity activity;
	
	/**
	 * Fractional distance carried between messages, so that totalDistance only ever gains whole
	 * units.
	 */
	private double distanceRemainder;
	
    SkingActivityClosure5(SkingActivity skingActivity)
    {
		super();
    	this.activity = skingActivity;
    }
	
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        if (activity.status==1)
        {
        	// The counter goes up once here and once more after a processed message. If it starts
        	// at 0, the first three messages are skipped and every later one is processed.
        	activity.currentLocation=activity.currentLocation+1;
            if (activity.currentLocation>=4){
                Bundle bundle = message.getData();
                double longitude = bundle.getDouble("longitude");
                double latitude = bundle.getDouble("latitude");
                double altitude=  bundle.getDouble("altitude");
                double speed=  bundle.getDouble("speed");
                if (speed>activity.maxSpeed)
                {
                	activity.maxSpeed=speed;
                	String speedStr = activity.df.format(speed);
                    activity.dataEdit.putString("maxSpeed", speedStr);
                    // Speeds are compared as formatted strings, so two values that format the same
                    // are listed once.
                    if (!activity.maxSpeedList.contains(speedStr))
                    {
                        activity.maxSpeedList.add(speedStr);
                    }
                }

                // A zero previous latitude means there is no previous point yet; the first fix
                // becomes the anchor and the remainder is reset.
                if(activity.preLatitude==0)
                {
                	activity.preLatitude=latitude;
                	activity.preLongitude=longitude;
                	distanceRemainder=0;
                }else
                {
                    MapDistance.getInstance();
                    double distance = Double.parseDouble(MapDistance.getShortDistance(activity.preLongitude, activity.preLatitude, longitude, latitude));
                    // Moves of 0.4 or less are ignored, and the anchor point stays where it was.
                    // Small steps are therefore measured later against the older point instead of
                    // being lost.
                    if(distance>0.4){
                        // Example: distance 2.7 plus remainder 0.5 gives 3.2. That adds 3 to the
                        // total and leaves about 0.2 as the new remainder.
                        double segment = distance + distanceRemainder;
                        int whole = (int)segment;
                        distanceRemainder = segment - whole;
                        activity.totalDistance = whole + activity.totalDistance;
                        activity.totalDstText.setText(String.valueOf(activity.totalDistance));
                       	activity.preLongitude=longitude;
                    	activity.preLatitude=latitude;
                    }
                }
                
                if (altitude>activity.maxAlt)
                {
                	activity.maxAlt=altitude;
                }
                activity.maxAitText.setText(String.valueOf(Math.round(activity.maxAlt)));
                activity.maxSpeedText.setText(String.valueOf(activity.df.format(activity.maxSpeed)));

                activity.speedList.add(speed);
                activity.altitudeList.add(altitude);
                
    	        //存储的经纬度数据
    	        SportRunLoction addData = new SportRunLoction();
    	   		addData.setLatitude(String.valueOf(latitude));
    	   		addData.setLongitude(String.valueOf(longitude));
    	   		addData.setRunId(activity.runId);
    	   		addData.setSportId(activity.sportId);
    	   		activity.insertSportRunLoation(addData);
          
    	   		
                // The whole point list for this run is reloaded, including the point just
                // inserted, and passed to the map fragment to draw.
                List<SportRunLoction> loactionlist =activity.db.getSportRunLocationList(String.valueOf(activity.runId));
                
                BottomMapFragment.printLine(loactionlist);
                activity.currentLocation=activity.currentLocation+1;
            }
        }
	}
}
