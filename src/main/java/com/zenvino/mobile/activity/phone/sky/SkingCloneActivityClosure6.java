/*
 * Handler that turns a Bundle of run statistics into display text on the activity. Max speed and
 * max altitude are shown as given, and total distance is converted from a number string to
 * kilometres. The map fragment's route line is then redrawn from the service's shared location
 * data.
 */
package com.zenvino.mobile.activity.phone.sky;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.service.NewSkyRunService;
import com.zenvino.mobile.tools.Tools;

import java.text.DecimalFormat;

class SkingCloneActivityClosure6
  extends Handler
{
  final SkingCloneActivity activity;
  
  SkingCloneActivityClosure6(SkingCloneActivity activity)
  {
    this.activity = activity;
  }
  
  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    Bundle data = message.getData();
    String maxSpeed = data.getString("maxSpeed");
    // Commas become dots so that a value written with a decimal comma, such as "1234,5", can be
    // parsed as "1234.5".
    String totalDistance = data.getString("totalDistance").replace(",", ".");
    String maxAlt = data.getString("maxAlt");
    double distance;
    double distanceKm;
    // A distance that does not parse as a double falls back to 0, which displays as "0.000".
    if (Tools.isDouble(totalDistance)) {
      distance = Double.parseDouble(totalDistance);
    } else {
      distance = 0.0D;
    }
    // For example, "2500" becomes 2.5 km and is formatted with three decimals as "2.500".
    distanceKm = distance / 1000.0D;
    String distanceText = new DecimalFormat("######0.000").format(distanceKm);
    this.activity.maxSpeedText.setText(String.valueOf(maxSpeed));
    this.activity.maxAitText.setText(String.valueOf(maxAlt));
    this.activity.totalDstText.setText(distanceText);
    SkyBottomMapFragment.printLine(NewSkyRunService.userShowLocation);
  }
}
