/*
 * Click handler that re-centres the user's location overlay and warns when the user lies outside
 * the map. If MC_Config.isLangPlace is set, it loads the last known GPS fix into the overlay, or
 * the network fix when GPS gives none. It then checks the overlay's location with
 * checkLocationIsInScope. It uses PadMainActivity.myLocation when the overlay has no location or
 * no overlay exists.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.location.Location;
import android.view.View;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.StringGet;

class PadParkFragment$5
  implements View.OnClickListener
{
  final PadParkFragment fragment;

  PadParkFragment$5(PadParkFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    if (this.fragment.myLocationoverlay != null)
    {
      if (MC_Config.isLangPlace)
      {
        Location location = this.fragment.main.locationManager_GPS.getLastKnownLocation("gps");
        // retry the GPS provider a few times before falling back to the network provider
        for (int i = 0; (location == null) && (i < 20); i++)
        {
          location = this.fragment.main.locationManager_GPS.getLastKnownLocation("gps");
          if (location != null)
            break;
        }
        // A GPS fix with latitude exactly 0.0 is treated as no fix, so the network provider is
        // tried instead.
        if ((location != null) && (location.getLatitude() == 0.0D))
          location = null;
        if (location != null)
        {
          this.fragment.myLocationoverlay.initLoction(location);
        }
        else
        {
          // If the network provider also returns null, the overlay keeps whatever location it
          // already had.
          Location networkLocation = this.fragment.main.locationManager_GPS.getLastKnownLocation("network");
          if (networkLocation != null)
            this.fragment.myLocationoverlay.initLoction(networkLocation);
        }
      }
      if (this.fragment.myLocationoverlay.getMyLocation() != null)
      {
        if (!this.fragment.checkLocationIsInScope(this.fragment.myLocationoverlay.getMyLocation().getLatitude(), this.fragment.myLocationoverlay.getMyLocation().getLongitude()))
          this.fragment.main.sendAlertMessage(StringGet.get("user_location_not_in_map"));
      }
      else if (!this.fragment.checkLocationIsInScope(PadMainActivity.myLocation.getLatitude(), PadMainActivity.myLocation.getLongitude()))
      {
        this.fragment.main.sendAlertMessage(StringGet.get("user_location_not_in_map"));
      }
    }
    else if (!this.fragment.checkLocationIsInScope(PadMainActivity.myLocation.getLatitude(), PadMainActivity.myLocation.getLongitude()))
    {
      this.fragment.main.sendAlertMessage(StringGet.get("user_location_not_in_map"));
    }
  }
}
