/*
 * Processes location updates while a ski session is running, and keeps all session state in static
 * fields of NewSkyRunService. Each fix is read from the message bundle and may report a speed
 * achievement. Its distance and speed from the previous accepted point update the displayed
 * maxima, which are sent to the UI handler. A sliding window of the last five fixes classifies
 * movement as state 1, 2 or 3 using speed and altitude thresholds. Time, distance, calories and
 * water are then added to the totals for that state. The first fix after a reset only stores the
 * reference position and time.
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

/**
 * 位置更新消息
 */
class NewSkyRunServiceClosure4 extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages are ignored unless status is 1, so fixes arriving while the session is not
        // running leave every total unchanged.
        if (NewSkyRunService.status == 1) {
        } else {
            return;
        }

        try {
            Bundle data = msg.getData();
            double nLongitude = data.getDouble("longitude");
            double nLatitude = data.getDouble("latitude");
            double nAlitude = data.getDouble("altitude");

            // The factor 3.6 converts m/s to km/h, for example 10 m/s becomes 36 km/h and falls in
            // the 20 tier.
            double speed = data.getDouble("speed") * 3.6;
            // The tiers do not overlap, so at most one achievement key is sent per fix and none
            // below 20 km/h; a qualifying fix sends its key every time it arrives.
            if (speed >= 20 && speed < 40) {
                UserUtil.sendUserAchievementToServer(
                        "explore_speed_skiing_20", SkingCloneActivity.mContext);
            } else if (speed >= 40 && speed < 60) {
                UserUtil.sendUserAchievementToServer(
                        "explore_speed_skiing_40", SkingCloneActivity.mContext);
            } else if (speed >= 60 && speed < 80) {
                UserUtil.sendUserAchievementToServer(
                        "explore_speed_skiing_60", SkingCloneActivity.mContext);
            } else if (speed >= 80) {
                UserUtil.sendUserAchievementToServer(
                        "explore_speed_skiing_80", SkingCloneActivity.mContext);
            }

            MyLog.i("**=loactionHandle=**", "longitude:" + nLongitude + "==latitude:" + nLatitude + "==altitude:" + nAlitude + ";" +
                    "==speed:" + speed);

            // The speed formulas below divide this value by 1000 to get seconds, so it is treated
            // as milliseconds.
            long nowTime = data.getLong("time");

            //新生成
            if (NewSkyRunService.updateLocationTime == 0) {
                // The first fix after updateLocationTime is zero has no earlier point to measure
                // from, so it only seeds latitude, longitude and time; altitude is not stored
                // here.
                NewSkyRunService.updateLocationTime = nowTime;
                NewSkyRunService.preLatitude = nLatitude;
                NewSkyRunService.preLongitude = nLongitude;
                return;
            }

            // A reported speed above 98 km/h drops the fix before the reference point moves, so
            // the next fix is still measured from the older position.
            if (speed > 98.0) {
                return;
            }

            MapDistance.getInstance();
            float dA[] = new float[2];
            // distanceBetween writes the distance in meters into dA[0]; the second slot receives
            // the initial bearing, which is not used.
            Location.distanceBetween(NewSkyRunService.preLatitude, NewSkyRunService.preLongitude, nLatitude, nLongitude, dA);
            double d = dA[0];

            long splitTime = nowTime - NewSkyRunService.updateLocationTime;
            // For example, 50 m covered in 2000 ms gives 50 / 2 * 3.6 = 90 km/h. A splitTime of
            // zero with a nonzero distance gives Infinity, which the 98 check below drops.
            double nextSpeed = d / ((1.0f * splitTime / 1000)) * 3.6;

            // The reference point, altitude and time move before the speed check, so an
            // implausible jump still becomes the base for the next fix. lastAlitude keeps the old
            // altitude for the height total.
            NewSkyRunService.preLatitude = nLatitude;
            NewSkyRunService.preLongitude = nLongitude;
            double lastAlitude = NewSkyRunService.preAlitude;
            NewSkyRunService.preAlitude = nAlitude;
            NewSkyRunService.updateLocationTime = nowTime;

            if (nextSpeed > 98.0) {
                return;
            }

            // Only fixes that pass both speed filters reach this line, so rejected jumps add no
            // distance.
            NewSkyRunService.showDistance += d;

            // showSpeed and currentMaxSpeed are separate running maxima fed by the same value.
            if (nextSpeed > NewSkyRunService.showSpeed) {
                NewSkyRunService.showSpeed = nextSpeed;
            }

            if (nextSpeed > NewSkyRunService.currentMaxSpeed) {
                NewSkyRunService.currentMaxSpeed = nextSpeed;
            }

            if (nAlitude > NewSkyRunService.showAlitude) {
                NewSkyRunService.showAlitude = nAlitude;
            }

            // The UI receives formatted strings rather than numbers, and lineChange is always
            // true.
            if (NewSkyRunService.skyLocationHander != null) {
                Message msgUI = new Message();
                Bundle threedData = new Bundle();
                threedData.putString("maxSpeed", NewSkyRunService.df.format(NewSkyRunService.showSpeed));
                threedData.putString("totalDistance", NewSkyRunService.df.format(NewSkyRunService.showDistance));
                threedData.putString("maxAlt", NewSkyRunService.df.format(NewSkyRunService.showAlitude));
                threedData.putBoolean("lineChange", true);
                msgUI.setData(threedData);
                NewSkyRunService.skyLocationHander.sendMessage(msgUI);
            }

            // The counter rises here and again whenever a speed is stored. Five fixes above 1 km/h
            // bring it to 10, and the sixth closes a chunk. Ten fixes at or below 1 km/h close an
            // empty chunk.
            NewSkyRunService.currentLoactionIndex++;
            if (NewSkyRunService.currentLoactionIndex >= 10) {
                // The filled list is stored and then replaced with a new one, so later speeds do
                // not go into the stored chunk.
                NewSkyRunService.susSpeedList.add(NewSkyRunService.speedList);
                NewSkyRunService.speedList = new ArrayList<Double>();
                NewSkyRunService.currentLoactionIndex = 0;
            } else {
                if (nextSpeed > 1) {
                    NewSkyRunService.speedList.add(nextSpeed);
                    NewSkyRunService.currentLoactionIndex++;
                }
            }


            //计算状态
            SkyLocation skyLocation = new SkyLocation();
            skyLocation.longitude = nLongitude;
            skyLocation.latitude = nLatitude;
            skyLocation.altitude = nAlitude;
            skyLocation.time = nowTime;

            // Removing the oldest entry first keeps the window at five fixes at most.
            if (NewSkyRunService.locationList.size() >= 5) {
                NewSkyRunService.locationList.remove(0);
            }

            NewSkyRunService.locationList.add(skyLocation);

            // Classification starts only once five fixes are present; l1 is the newest and l5 the
            // oldest.
            if (NewSkyRunService.locationList.size() >= 5) {

                int length = NewSkyRunService.locationList.size();
                SkyLocation l1 = NewSkyRunService.locationList.get(length - 1);
                SkyLocation l2 = NewSkyRunService.locationList.get(length - 2);
                SkyLocation l3 = NewSkyRunService.locationList.get(length - 3);
                SkyLocation l4 = NewSkyRunService.locationList.get(length - 4);
                SkyLocation l5 = NewSkyRunService.locationList.get(length - 5);

                // Each of the four neighbouring pairs gives a speed in km/h and an altitude change
                // (newer minus older), so a positive sAlit means climbing.
                double dis1 = MapDistance.getShortDistanceDobule(l1.longitude, l1.latitude, l2.longitude, l2.latitude);
                long splitTime1 = l1.time - l2.time;
                double speedLin1 = dis1 / ((1.0f * splitTime1) / 1000) * 3.6;
                double sAlit1 = l1.altitude - l2.altitude;
                MyLog.i("==", "dis1:" + dis1 + "==splitTime1:" + splitTime1 + "==speedLin1:" + speedLin1
                        + ";==sAlit1:" + sAlit1);

                double dis2 = MapDistance.getShortDistanceDobule(l2.longitude, l2.latitude, l3.longitude, l3.latitude);
                long splitTime2 = l2.time - l3.time;
                double speedLin2 = dis2 / ((1.0f * splitTime2) / 1000) * 3.6;
                double sAlit2 = l2.altitude - l3.altitude;
                MyLog.i("==", "dis2:" + dis2 + "==splitTime2:" + splitTime2 + "==speedLin2:" + speedLin2
                        + ";==sAlit2:" + sAlit2);

                double dis3 = MapDistance.getShortDistanceDobule(l3.longitude, l3.latitude, l4.longitude, l4.latitude);
                long splitTime3 = l3.time - l4.time;
                double speedLin3 = dis3 / ((1.0f * splitTime3) / 1000) * 3.6;
                double sAlit3 = l3.altitude - l4.altitude;
                MyLog.i("==", "dis3:" + dis3 + "==splitTime3:" + splitTime3 + "==speedLin3:" + speedLin3
                        + ";==sAlit3:" + sAlit3);

                double dis4 = MapDistance.getShortDistanceDobule(l4.longitude, l4.latitude, l5.longitude, l5.latitude);
                long splitTime4 = l4.time - l5.time;
                double speedLin4 = dis4 / ((1.0f * splitTime4) / 1000) * 3.6;
                double sAlit4 = l4.altitude - l5.altitude;
                MyLog.i("==", "dis4:" + dis4 + "==splitTime4:" + splitTime4 + "==speedLin4:" + speedLin4
                        + ";==sAlit4:" + sAlit4);


                // If all four segments are at or below the walking threshold, the state becomes 1.
                if (speedLin1 <= NewSkyRunService.defaultSpeedWalk &&
                        speedLin2 <= NewSkyRunService.defaultSpeedWalk &&
                        speedLin3 <= NewSkyRunService.defaultSpeedWalk &&
                        speedLin4 <= NewSkyRunService.defaultSpeedWalk) {

                    NewSkyRunService.currentStatus = 1;
                }

                // If all four segments climb by more than defaultAltitudeUP, the state becomes 3,
                // overriding a state 1 set just above.
                if (sAlit1 > NewSkyRunService.defaultAltitudeUP &&
                        sAlit2 > NewSkyRunService.defaultAltitudeUP &&
                        sAlit3 > NewSkyRunService.defaultAltitudeUP &&
                        sAlit4 > NewSkyRunService.defaultAltitudeUP) {
                    NewSkyRunService.currentStatus = 3;
                }

                // Since && binds tighter than ||, this reads: (state 1 and all four speeds at or
                // above defaultSpeedDown) or (all four segments drop by more than
                // defaultAltitudeDOWN). Only the drop branch can override state 3.
                if (NewSkyRunService.currentStatus == 1 &&
                        speedLin1 >= NewSkyRunService.defaultSpeedDown
                        && speedLin2 >= NewSkyRunService.defaultSpeedDown
                        && speedLin3 >= NewSkyRunService.defaultSpeedDown
                        && speedLin4 >= NewSkyRunService.defaultSpeedDown ||

                        (l2.altitude - l1.altitude > NewSkyRunService.defaultAltitudeDOWN
                                && l3.altitude - l2.altitude > NewSkyRunService.defaultAltitudeDOWN
                                && l4.altitude - l3.altitude > NewSkyRunService.defaultAltitudeDOWN
                                && l5.altitude - l4.altitude > NewSkyRunService.defaultAltitudeDOWN)) {
                    NewSkyRunService.currentStatus = 2;

                    // totalHeight adds the absolute altitude change since the previous fix, but
                    // only when that earlier altitude is positive.
                    if (lastAlitude > 0) {
                        NewSkyRunService.totalHeight += Math.abs(nAlitude - lastAlitude);
                    }

                    // The climb test is repeated here, so a fast window that is also rising still
                    // ends in state 3.
                    if (l1.altitude - l2.altitude > NewSkyRunService.defaultAltitudeUP &&
                            l2.altitude - l3.altitude > NewSkyRunService.defaultAltitudeUP &&
                            l3.altitude - l4.altitude > NewSkyRunService.defaultAltitudeUP &&
                            l4.altitude - l5.altitude > NewSkyRunService.defaultAltitudeUP) {
                        NewSkyRunService.currentStatus = 3;
                    }
                }
            }

            //按当前状态累计上山、滑行、休息的时间
            if (NewSkyRunService.status == 1) {
                // When no rule matches, currentStatus keeps its earlier value, and time is
                // credited to that state.
                if (NewSkyRunService.currentStatus == 3) {
                    MyLog.i("service","currentStatus==SportType_SIT");
                    // insertSportRunData runs only when the state changes into 3, not on every fix
                    // while it stays 3.
                    if (NewSkyRunService.lastStatus != 3) {
                        NewSkyRunService.insertSportRunData();
                    }

                    NewSkyRunService.lastStatus = 3;

                    // One millisecond less than the interval is added to skyLeftTime here.
                    NewSkyRunService.skyLeftTime += (splitTime - 1);
                } else if (NewSkyRunService.currentStatus == 2) {
                    // Only descent fixes extend the shown and saved tracks and count toward
                    // calories.
                    NewSkyRunService.runDistance += d;
                    NewSkyRunService.lastStatus = 2;
                    NewSkyRunService.skyRunTime += splitTime;

                    NewSkyRunService.userShowLocation.add(skyLocation);
                    NewSkyRunService.userSaveLocation.add(skyLocation);

                    int sportType = 2;
                    // The interval is converted from milliseconds to hours, for example 2000 /
                    // 3,600,000 ≈ 0.00056 h.
                    double hour = splitTime * 1.0 / (1000l * 60 * 60);
                    // Calories and water come from the interval speed, the stored user profile,
                    // sport type 2 and the elapsed hours.
                    VBCalorieWater calorie = SportUtil.getCaloriesBySpeed(nextSpeed, NewSkyRunService.weight,
                            NewSkyRunService.height, NewSkyRunService.gender, NewSkyRunService.age, sportType, hour);
                    NewSkyRunService.totalCalories += calorie.getCalorie();
                    NewSkyRunService.totalDehydration += calorie.getWater();

                    MyLog.i("=====speed","totalCalories:"+NewSkyRunService.totalCalories+";totalDehydration:"+NewSkyRunService.totalDehydration);
                } else {
                    // Every other state, including 1, is counted as rest, yet its distance still
                    // goes into runDistance.
                    NewSkyRunService.lastStatus = 1;
                    NewSkyRunService.runDistance += d;
                    NewSkyRunService.skyRestTime += splitTime;
                }
            }

        } catch (Exception e) {
            // Any exception is logged and swallowed. Updates to shared state made before the
            // failure stay in place.
            MyLog.i("errormsg", e);
            e.printStackTrace();
        }
    }
}
