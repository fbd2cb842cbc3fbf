/*
 * Repeating task that refreshes the POI's compass bearing and distance label from the activity's
 * current location, and posts itself back on mLocationHandle every 1000 ms while the POI has a
 * longitude.
 */
package com.zenvino.mobile.activity.phone.offline;

import android.view.View;
import android.location.Location;

import com.zenvino.mobile.tools.Tools;

/**
 * Updates the compass bearing and the distance to the POI every second.
 */
class PhoneOfflinePoiDetailActivityClosure5
  implements Runnable
{
  final PhoneOfflinePoiDetailActivity activity;

  PhoneOfflinePoiDetailActivityClosure5(PhoneOfflinePoiDetailActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.getLL();
    try
    {
      String latitudeText = this.activity.poiTo.getLeftJoin().get("latitude");
      String longitudeText = this.activity.poiTo.getLeftJoin().get("longitude");
      // With no longitude the compass is hidden and the task is not posted again, so updates stop;
      // a null or non-numeric latitude makes parseDouble throw into the catch, which also stops
      // them.
      if (Tools.isNull(longitudeText))
      {
        this.activity.compass.setVisibility(View.GONE);
      }
      else
      {
        double latitude = Double.parseDouble(latitudeText);
        double longitude = Double.parseDouble(longitudeText);
        double bearing = this.activity.gps2d(latitude, longitude, PhoneOfflinePoiDetailActivity.myLocation.getLatitude(), PhoneOfflinePoiDetailActivity.myLocation.getLongitude());
        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, PhoneOfflinePoiDetailActivity.myLocation.getLatitude(), PhoneOfflinePoiDetailActivity.myLocation.getLongitude(), results);
        // The bearing is negated before it is stored in myG2b, so a bearing of 90 becomes -90.
        this.activity.myG2b = (float)bearing * -1.0F;
        // distanceBetween writes the distance in metres into results[0]; a distance of zero,
        // meaning the same point, clears the label.
        if (results[0] > 0.0F)
        {
          this.activity.distanceText.setText(Tools.distance2Str(results[0]));
        }
        else
        {
          this.activity.distanceText.setText("");
        }
        this.activity.mLocationHandle.postDelayed(this, 1000L);
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
}
