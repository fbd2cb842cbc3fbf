/*
 * Turns each location fix carried in a message into ski-session statistics, held in static fields
 * of NewSkyRunServiceTest, and does so only while its status is 1. The first fix only seeds the
 * previous time and position. Each later fix gives a distance and a km/h speed that feed running
 * totals, a summary message to skyLocationHander, and a five-fix window that labels the movement
 * as walking, downhill or going up. That label then decides which time, distance and calorie
 * totals the fix is added to.
 */
package com.zenvino.mobile.service;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.activity.phone.sky.SkingCloneActivity;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.VBCalorieWater;
import com.zenvino.mobile.common.data.sky.SkyLocation;
import com.zenvino.mobile.tools.MapDistance;
import com.zenvino.mobile.tools.MyLog;
import com.zenvino.mobile.tools.sking.SportUtil;

import java.util.ArrayList;

class NewSkyRunServiceTest$4 extends Handler
{
  @Override
  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    if (NewSkyRunServiceTest.status == 1)
    {
      try
      {
        Bundle data = message.getData();
        double longitude = data.getDouble("longitude");
        double latitude = data.getDouble("latitude");
        double altitude = data.getDouble("altitude");
        // The bundle's speed is multiplied by 3.6, so a value of 6 becomes 21.6, which falls in
        // the 20 to 40 band below; each band reports one achievement key to the server.
        double speed = 3.6D * data.getDouble("speed");
        if ((speed >= 20.0D) && (speed < 40.0D))
          UserUtil.sendUserAchievementToServer("explore_speed_skiing_20", SkingCloneActivity.mContext);
        else if ((speed >= 40.0D) && (speed < 60.0D))
          UserUtil.sendUserAchievementToServer("explore_speed_skiing_40", SkingCloneActivity.mContext);
        else if ((speed >= 60.0D) && (speed < 80.0D))
          UserUtil.sendUserAchievementToServer("explore_speed_skiing_60", SkingCloneActivity.mContext);
        else if (speed >= 80.0D)
          UserUtil.sendUserAchievementToServer("explore_speed_skiing_60", SkingCloneActivity.mContext);
        MyLog.i("**=loactionHandle=**", "longitude:" + longitude + "==latitude:" + latitude + "==altitude:" + altitude + ";==speed:" + speed);
        long time = data.getLong("time");
        // A zero updateLocationTime marks the first fix, so nothing is measured yet. Altitude is
        // not stored here, so preAlitude keeps its earlier value.
        if (NewSkyRunServiceTest.updateLocationTime == 0L)
        {
          NewSkyRunServiceTest.updateLocationTime = time;
          NewSkyRunServiceTest.preLatitude = latitude;
          NewSkyRunServiceTest.preLongitude = longitude;
        }
        else if (!(speed > 98.0D))
        {
          MapDistance.getInstance();
          float[] results = new float[2];
          // Reached only when the reported speed is at most 98 km/h; faster fixes are skipped
          // entirely and leave the previous position and time unchanged. distanceBetween writes
          // the metres between the two fixes into results[0].
          Location.distanceBetween(NewSkyRunServiceTest.preLatitude, NewSkyRunServiceTest.preLongitude, latitude, longitude, results);
          double distance = results[0];
          // The elapsed time is in milliseconds, so 50 m in 5000 ms gives 50 / 5 * 3.6 = 36 km/h.
          long elapsed = time - NewSkyRunServiceTest.updateLocationTime;
          // speed between the last two fixes in km/h
          double locationSpeed = distance / (1.0F * ((float)elapsed / 1000.0F)) * 3.6D;
          // The previous point, time and altitude move forward before the second speed check, so a
          // fix rejected by that check still becomes the reference for the next one;
          // previousAltitude keeps the older altitude for the height total.
          NewSkyRunServiceTest.preLatitude = latitude;
          NewSkyRunServiceTest.preLongitude = longitude;
          double previousAltitude = NewSkyRunServiceTest.preAlitude;
          NewSkyRunServiceTest.preAlitude = altitude;
          NewSkyRunServiceTest.updateLocationTime = time;
          // A computed speed above 98 km/h skips every total, the window and the state handling
          // for this fix.
          if (!(locationSpeed > 98.0D))
          {
            // showSpeed and currentMaxSpeed both keep the highest computed speed so far, and
            // showAlitude keeps the highest altitude.
            NewSkyRunServiceTest.showDistance = distance + NewSkyRunServiceTest.showDistance;
            if (locationSpeed > NewSkyRunServiceTest.showSpeed)
              NewSkyRunServiceTest.showSpeed = locationSpeed;
            if (locationSpeed > NewSkyRunServiceTest.currentMaxSpeed)
              NewSkyRunServiceTest.currentMaxSpeed = locationSpeed;
            if (altitude > NewSkyRunServiceTest.showAlitude)
              NewSkyRunServiceTest.showAlitude = altitude;
            // The summary is sent as strings formatted by df, and only when a receiving handler is
            // set.
            if (NewSkyRunServiceTest.skyLocationHander != null)
            {
              Message updateMessage = new Message();
              Bundle updateData = new Bundle();
              updateData.putString("maxSpeed", NewSkyRunServiceTest.df.format(NewSkyRunServiceTest.showSpeed));
              updateData.putString("totalDistance", NewSkyRunServiceTest.df.format(NewSkyRunServiceTest.showDistance));
              updateData.putString("maxAlt", NewSkyRunServiceTest.df.format(NewSkyRunServiceTest.showAlitude));
              updateData.putBoolean("lineChange", true);
              updateMessage.setData(updateData);
              NewSkyRunServiceTest.skyLocationHander.sendMessage(updateMessage);
            }
            // Once the counter reaches 10, the current speedList is moved into susSpeedList as one
            // group and a new list starts; otherwise only speeds above 1 km/h are recorded.
            NewSkyRunServiceTest.currentLoactionIndex = 1 + NewSkyRunServiceTest.currentLoactionIndex;
            if (NewSkyRunServiceTest.currentLoactionIndex >= 10)
            {
              NewSkyRunServiceTest.susSpeedList.add(NewSkyRunServiceTest.speedList);
              NewSkyRunServiceTest.speedList = new ArrayList();
              NewSkyRunServiceTest.currentLoactionIndex = 0;
            }
            else if (locationSpeed > 1.0D)
            {
              NewSkyRunServiceTest.speedList.add(Double.valueOf(locationSpeed));
              NewSkyRunServiceTest.currentLoactionIndex = 1 + NewSkyRunServiceTest.currentLoactionIndex;
            }
            // The window holds at most five fixes: once five are held, the oldest is removed
            // before the new one is added.
            SkyLocation skyLocation = new SkyLocation();
            skyLocation.longitude = longitude;
            skyLocation.latitude = latitude;
            skyLocation.altitude = altitude;
            skyLocation.time = time;
            if (NewSkyRunServiceTest.locationList.size() >= 5)
              NewSkyRunServiceTest.locationList.remove(0);
            NewSkyRunServiceTest.locationList.add(skyLocation);
            // With fewer than five fixes, currentStatus keeps its earlier value. skyLocation1 is
            // the newest fix and skyLocation5 the oldest; each speedN and altitudeChangeN compares
            // a fix with the one before it, so a positive altitudeChange means climbing.
            if (NewSkyRunServiceTest.locationList.size() >= 5)
            {
              int size = NewSkyRunServiceTest.locationList.size();
              SkyLocation skyLocation1 = NewSkyRunServiceTest.locationList.get(size - 1);
              SkyLocation skyLocation2 = NewSkyRunServiceTest.locationList.get(size - 2);
              SkyLocation skyLocation3 = NewSkyRunServiceTest.locationList.get(size - 3);
              SkyLocation skyLocation4 = NewSkyRunServiceTest.locationList.get(size - 4);
              SkyLocation skyLocation5 = NewSkyRunServiceTest.locationList.get(size - 5);
              double distance1 = MapDistance.getShortDistanceDobule(skyLocation1.longitude, skyLocation1.latitude, skyLocation2.longitude, skyLocation2.latitude);
              long splitTime1 = skyLocation1.time - skyLocation2.time;
              double speed1 = distance1 / (1.0F * ((float)splitTime1 / 1000.0F)) * 3.6D;
              double altitudeChange1 = skyLocation1.altitude - skyLocation2.altitude;
              MyLog.i("==", "dis1:" + distance1 + "==splitTime1:" + splitTime1 + "==speedLin1:" + speed1 + ";==sAlit1:" + altitudeChange1);
              double distance2 = MapDistance.getShortDistanceDobule(skyLocation2.longitude, skyLocation2.latitude, skyLocation3.longitude, skyLocation3.latitude);
              long splitTime2 = skyLocation2.time - skyLocation3.time;
              double speed2 = distance2 / (1.0F * ((float)splitTime2 / 1000.0F)) * 3.6D;
              double altitudeChange2 = skyLocation2.altitude - skyLocation3.altitude;
              MyLog.i("==", "dis2:" + distance2 + "==splitTime2:" + splitTime2 + "==speedLin2:" + speed2 + ";==sAlit2:" + altitudeChange2);
              double distance3 = MapDistance.getShortDistanceDobule(skyLocation3.longitude, skyLocation3.latitude, skyLocation4.longitude, skyLocation4.latitude);
              long splitTime3 = skyLocation3.time - skyLocation4.time;
              double speed3 = distance3 / (1.0F * ((float)splitTime3 / 1000.0F)) * 3.6D;
              double altitudeChange3 = skyLocation3.altitude - skyLocation4.altitude;
              MyLog.i("==", "dis3:" + distance3 + "==splitTime3:" + splitTime3 + "==speedLin3:" + speed3 + ";==sAlit3:" + altitudeChange3);
              double distance4 = MapDistance.getShortDistanceDobule(skyLocation4.longitude, skyLocation4.latitude, skyLocation5.longitude, skyLocation5.latitude);
              long splitTime4 = skyLocation4.time - skyLocation5.time;
              double speed4 = distance4 / (1.0F * ((float)splitTime4 / 1000.0F)) * 3.6D;
              double altitudeChange4 = skyLocation4.altitude - skyLocation5.altitude;
              MyLog.i("==", "dis4:" + distance4 + "==splitTime4:" + splitTime4 + "==speedLin4:" + speed4 + ";==sAlit4:" + altitudeChange4);
              // 1: walking, 2: skiing down, 3: sitting (going up)
              if ((speed1 <= NewSkyRunServiceTest.defaultSpeedWalk) && (speed2 <= NewSkyRunServiceTest.defaultSpeedWalk) && (speed3 <= NewSkyRunServiceTest.defaultSpeedWalk) && (speed4 <= NewSkyRunServiceTest.defaultSpeedWalk))
                NewSkyRunServiceTest.currentStatus = 1;
              if ((altitudeChange1 > NewSkyRunServiceTest.defaultAltitudeUP) && (altitudeChange2 > NewSkyRunServiceTest.defaultAltitudeUP) && (altitudeChange3 > NewSkyRunServiceTest.defaultAltitudeUP) && (altitudeChange4 > NewSkyRunServiceTest.defaultAltitudeUP))
                NewSkyRunServiceTest.currentStatus = 3;
              // Downhill needs either a walking label plus four speeds at or above
              // defaultSpeedDown, or four drops in a row larger than defaultAltitudeDOWN. For
              // example, altitudes 1000, 996, 992, 988, 984 from oldest to newest give four drops
              // of 4, which select state 2 when the threshold is below 4.
              if (((NewSkyRunServiceTest.currentStatus == 1) && (speed1 >= NewSkyRunServiceTest.defaultSpeedDown) && (speed2 >= NewSkyRunServiceTest.defaultSpeedDown) && (speed3 >= NewSkyRunServiceTest.defaultSpeedDown) && (speed4 >= NewSkyRunServiceTest.defaultSpeedDown)) || ((skyLocation2.altitude - skyLocation1.altitude > NewSkyRunServiceTest.defaultAltitudeDOWN) && (skyLocation3.altitude - skyLocation2.altitude > NewSkyRunServiceTest.defaultAltitudeDOWN) && (skyLocation4.altitude - skyLocation3.altitude > NewSkyRunServiceTest.defaultAltitudeDOWN) && (skyLocation5.altitude - skyLocation4.altitude > NewSkyRunServiceTest.defaultAltitudeDOWN)))
              {
                NewSkyRunServiceTest.currentStatus = 2;
                // Height is added only when the older altitude is positive, and it is added as an
                // absolute change.
                if (previousAltitude > 0.0D)
                  NewSkyRunServiceTest.totalHeight = NewSkyRunServiceTest.totalHeight + Math.abs(altitude - previousAltitude);
                // Four rises above defaultAltitudeUP switch the state back to going up, even after
                // the downhill test has passed.
                if ((skyLocation1.altitude - skyLocation2.altitude > NewSkyRunServiceTest.defaultAltitudeUP) && (skyLocation2.altitude - skyLocation3.altitude > NewSkyRunServiceTest.defaultAltitudeUP) && (skyLocation3.altitude - skyLocation4.altitude > NewSkyRunServiceTest.defaultAltitudeUP) && (skyLocation4.altitude - skyLocation5.altitude > NewSkyRunServiceTest.defaultAltitudeUP))
                  NewSkyRunServiceTest.currentStatus = 3;
              }
            }
            if (NewSkyRunServiceTest.status == 1)
            {
              if (NewSkyRunServiceTest.currentStatus == 3)
              {
                MyLog.i("service", "currentStatus==SportType_SIT");
                // insertSportRunData runs once on entering the going-up state, not on every fix
                // within it.
                if (NewSkyRunServiceTest.lastStatus != 3)
                  NewSkyRunServiceTest.insertSportRunData();
                NewSkyRunServiceTest.lastStatus = 3;
                NewSkyRunServiceTest.skyLeftTime = NewSkyRunServiceTest.skyLeftTime + (elapsed - 1L);
              }
              else if (NewSkyRunServiceTest.currentStatus == 2)
              {
                // Downhill fixes add distance and time, join both location lists, and add calories
                // and water for this speed over the elapsed hours; for example, 5000 ms gives 5000
                // / 3600000 ≈ 0.00139 h.
                NewSkyRunServiceTest.runDistance = distance + NewSkyRunServiceTest.runDistance;
                NewSkyRunServiceTest.lastStatus = 2;
                NewSkyRunServiceTest.skyRunTime = NewSkyRunServiceTest.skyRunTime + elapsed;
                NewSkyRunServiceTest.userShowLocation.add(skyLocation);
                NewSkyRunServiceTest.userSaveLocation.add(skyLocation);
                VBCalorieWater calorieWater = SportUtil.getCaloriesBySpeed(locationSpeed, NewSkyRunServiceTest.weight, NewSkyRunServiceTest.height, NewSkyRunServiceTest.gender, NewSkyRunServiceTest.age, 2, elapsed * 1.0D / 3600000.0D);
                NewSkyRunServiceTest.totalCalories = (float)(NewSkyRunServiceTest.totalCalories + calorieWater.getCalorie());
                NewSkyRunServiceTest.totalDehydration = (float)(NewSkyRunServiceTest.totalDehydration + calorieWater.getWater());
                MyLog.i("=====speed", "totalCalories:" + NewSkyRunServiceTest.totalCalories + ";totalDehydration:" + NewSkyRunServiceTest.totalDehydration);
              }
              else
              {
                // Any other label counts as rest: the distance is still added, but the time goes
                // to skyRestTime.
                NewSkyRunServiceTest.lastStatus = 1;
                NewSkyRunServiceTest.runDistance = distance + NewSkyRunServiceTest.runDistance;
                NewSkyRunServiceTest.skyRestTime = NewSkyRunServiceTest.skyRestTime + elapsed;
              }
            }
          }
        }
      }
      catch (Exception exception)
      {
        // Exceptions are logged and swallowed, so later messages are still handled; totals updated
        // before the failure keep their new values.
        MyLog.i("errormsg", exception);
        exception.printStackTrace();
      }
    }
  }
}
