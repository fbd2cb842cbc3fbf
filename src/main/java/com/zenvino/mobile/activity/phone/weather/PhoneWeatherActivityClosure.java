/*
 * Handler that fills the phone weather screen from the activity's metoMap each time a message
 * arrives. The first message fills the three station panels, the current-day images and the next
 * forecast slot, then sets isLineInit so later messages skip that block. The "alit" value in every
 * message picks 1500m or 3000m keys for the three-day and hourly forecast rows. Each run ends by
 * stopping the loading indicator and posting the activity's allAddRunnable after 200 ms.
 */
package com.zenvino.mobile.activity.phone.weather;

import com.zenvino.mobile.R;
import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.tools.Tools;

import java.util.Date;

class PhoneWeatherActivityClosure extends Handler {
	/**
	 * Activity whose views, metoMap, flags and handler this class reads and writes; every update
	 * goes through this reference.
	 */
	final PhoneWeatherActivity activity;

	/**
	 * The no-argument Handler constructor binds to the looper of the creating thread, so create
	 * this on the thread that owns the views it sets.
	 */
	PhoneWeatherActivityClosure(PhoneWeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Bundle.getInt returns 0 when "alit" is absent, so a message without it takes the 3000m
		// branch below.
		int alit = msg.getData().getInt("alit");
		Date date = new Date();
		// Local hour from 0 to 23, used only to choose the forecast slot inside the first-time
		// block.
		int hour = date.getHours();

		// Runs only until isLineInit is set below, so station panels and slot labels keep their
		// first values while later messages refresh only the altitude-dependent rows.
		if (!activity.isLineInit) {

			activity.ruinName.setText("Ruinettes");

			// Only the RecDate key decides whether a station has data; when it is missing every
			// line gets an "N/A" placeholder with its unit. If RecDate is present but another key
			// is absent, concatenation renders that value as "null" followed by the unit.
			if (activity.metoMap.containsKey("Ruinettes_RecDate")) {
				// The panel time label is whatever GestureUtils.getTime returns for the stored
				// record date string.
				activity.ruinTime.setText(GestureUtils.getTime(activity.metoMap.get("Ruinettes_RecDate")));

				activity.ruinLeftLine1.setText(activity.metoMap.get("Ruinettes_WindDir"));
				activity.ruinRightLine1.setText(activity.metoMap.get("Ruinettes_OutdoorHumidity") + "%");

				activity.ruinLeftLine2.setText(activity.metoMap.get("Ruinettes_WindSpeed") + "m/s");
				activity.ruinRightLine2.setText(activity.metoMap.get("Ruinettes_OutdoorTemperature") + "°C");

				activity.ruinLeftLine3.setText(activity.metoMap.get("Ruinettes_BarometricPressure") + "hPa");
				// Wind chill is shown as stored, with no unit appended.
				activity.ruinRightLine3.setText(activity.metoMap.get("Ruinettes_WindChill"));

				activity.ruinLeftLine4.setText(activity.metoMap.get("Ruinettes_CloudBase") + "M");
				activity.ruinRightLine4.setText(activity.metoMap.get("Ruinettes_Last24HrRain") + "mm");
			} else {
				activity.ruinTime.setText("");

				activity.ruinLeftLine1.setText("N/A");
				activity.ruinRightLine1.setText("N/A%");

				activity.ruinLeftLine2.setText("N/Am/s");
				activity.ruinRightLine2.setText("N/A°C");

				activity.ruinLeftLine3.setText("N/AhPa");
				activity.ruinRightLine3.setText("N/A");

				activity.ruinLeftLine4.setText("N/AM");
				activity.ruinRightLine4.setText("N/Amm");
			}

			activity.medName.setText("Medran");

			if (activity.metoMap.containsKey("Medran_RecDate")) {
				activity.medTime.setText(GestureUtils.getTime(activity.metoMap.get("Medran_RecDate")));

				activity.medLeftLine1.setText(activity.metoMap.get("Medran_WindDir"));
				activity.medRightLine1.setText(activity.metoMap.get("Medran_OutdoorHumidity") + "%");

				activity.medLeftLine2.setText(activity.metoMap.get("Medran_WindSpeed") + "m/s");
				activity.medRightLine2.setText(activity.metoMap.get("Medran_OutdoorTemperature") + "°C");

				activity.medLeftLine3.setText(activity.metoMap.get("Medran_BarometricPressure") + "hPa");
				activity.medRightLine3.setText(activity.metoMap.get("Medran_WindChill"));

				activity.medLeftLine4.setText(activity.metoMap.get("Medran_CloudBase") + "M");
				activity.medRightLine4.setText(activity.metoMap.get("Medran_Last24HrRain") + "mm");
			} else {
				activity.medTime.setText("");

				activity.medLeftLine1.setText("N/A");
				activity.medRightLine1.setText("N/A%");

				activity.medLeftLine2.setText("N/Am/s");
				activity.medRightLine2.setText("N/A°C");

				activity.medLeftLine3.setText("N/AhPa");
				activity.medRightLine3.setText("N/A");

				activity.medLeftLine4.setText("N/AM");
				activity.medRightLine4.setText("N/Amm");
			}
			

			activity.attName.setText("Attelas");

			// The Attelas panel has only three rows of values and no line-3 right, line-4 or
			// wind-chill fields. Its fallback leaves the wind direction empty rather than "N/A".
			if (activity.metoMap.containsKey("Attelas_RecDate")) {
				activity.attTime.setText(GestureUtils.getTime(activity.metoMap.get("Attelas_RecDate")));

				activity.attLeftLine1.setText(activity.metoMap.get("Attelas_WindDir"));
				activity.attRightLine1.setText(activity.metoMap.get("Attelas_OutdoorHumidity") + "%");

				activity.attLeftLine2.setText(activity.metoMap.get("Attelas_WindSpeed") + "m/s");
				activity.attRightLine2.setText(activity.metoMap.get("Attelas_OutdoorTemperature") + "°C");

				activity.attLeftLine3.setText(activity.metoMap.get("Attelas_BarometricPressure") + "hPa");
			} else {
				activity.attTime.setText("");

				activity.attLeftLine1.setText("");
				activity.attRightLine1.setText("N/A%");

				activity.attLeftLine2.setText("N/Am/s");
				activity.attRightLine2.setText("N/A°C");

				activity.attLeftLine3.setText("N/AhPa");
			}

			// Both current-day image views receive the same "meteojour" image.
			activity.loadImageSys(activity.metoMap.get("meteojour"), activity.currentImg2);
			activity.loadImageSys(activity.metoMap.get("meteojour"), activity.currentImg1);


			// Setting the flag only affects later messages; the slot code below still runs this
			// time. Slot choice by hour: 7 or less shows 07:00, 8 to 10 shows 10:00, 11 to 13
			// shows 13:00, 14 to 16 shows 16:00, and 17 or later shows 19:00. For example, hour 11
			// fails the first two tests and shows temp13h1500m.
			activity.isLineInit = true;

			// temperature at 1500m for the next forecast slot of the day
			if (hour <= 7) {
				activity.currentTime2.setText("07:00");
				activity.currentData2.setText(activity.metoMap.get("temp7h1500m") + "°C");
			} else if (hour > 7 && hour <= 10) {
				activity.currentTime2.setText("10:00");
				activity.currentData2.setText(activity.metoMap.get("temp10h1500m") + "°C");
			} else if (hour > 10 && hour <= 13) {
				activity.currentTime2.setText("13:00");
				activity.currentData2.setText(activity.metoMap.get("temp13h1500m") + "°C");
			} else if (hour > 13 && hour <= 16) {
				activity.currentTime2.setText("16:00");
				activity.currentData2.setText(activity.metoMap.get("temp16h1500m") + "°C");
			} else {
				activity.currentTime2.setText("19:00");
				activity.currentData2.setText(activity.metoMap.get("temp19h1500m") + "°C");
			}

			// temperature at 3000m for the next forecast slot of the day
			if (hour <= 7) {
				// Same hour boundaries as the 1500m slot, so both labels always show the same
				// time.
				activity.currentTime1.setText("07:00");
				activity.currentData1.setText(activity.metoMap.get("temp7h3000m") + "°C");
			} else if (hour > 7 && hour <= 10) {
				activity.currentTime1.setText("10:00");
				activity.currentData1.setText(activity.metoMap.get("temp10h3000m") + "°C");
			} else if (hour > 10 && hour <= 13) {
				activity.currentTime1.setText("13:00");
				activity.currentData1.setText(activity.metoMap.get("temp13h3000m") + "°C");
			} else if (hour > 13 && hour <= 16) {
				activity.currentTime1.setText("16:00");
				activity.currentData1.setText(activity.metoMap.get("temp16h3000m") + "°C");
			} else {
				activity.currentTime1.setText("19:00");
				activity.currentData1.setText(activity.metoMap.get("temp19h3000m") + "°C");
			}

		}

		// Only the exact value 1 selects the 1500m keys; any other value, including a missing one,
		// uses the 3000m keys. Each day value reads "min°/max°", so a min of "-3" and a max of "5"
		// give "-3°/5°".
		if (alit == 1) {
			// Each day label is the string Tools.getNowTimeStr returns for the day index 1, 2 or
			// 3.
			activity.day1Time.setText(Tools.getNowTimeStr(1));
			activity.day1Value.setText(activity.metoMap.get("j1_1500_min") + "°/" + activity.metoMap.get("j1_1500_max") + "°");

			activity.day2Time.setText(Tools.getNowTimeStr(2));
			activity.day2Value.setText(activity.metoMap.get("j2_1500_min") + "°/" + activity.metoMap.get("j2_1500_max") + "°");

			activity.day3Time.setText(Tools.getNowTimeStr(3));
			activity.day3Value.setText(activity.metoMap.get("j3_1500_min") + "°/" + activity.metoMap.get("j3_1500_max") + "°");

			// Day images do not depend on altitude; both branches load the same three keys.
			activity.loadImageSys(activity.metoMap.get("meteoj1"), activity.day1Img);
			activity.loadImageSys(activity.metoMap.get("meteoj2"), activity.day2Img);
			activity.loadImageSys(activity.metoMap.get("meteoj3"), activity.day3Img);

			// Unlike the single current slot, the right column always lists all five fixed slots
			// from 07:00 to 19:00.
			activity.rightDay1Time.setText("07:00");
			activity.rightDay1Value.setText(activity.metoMap.get("temp7h1500m") + "°C");

			activity.rightDay2Time.setText("10:00");
			activity.rightDay2Value.setText(activity.metoMap.get("temp10h1500m") + "°C");

			activity.rightDay3Time.setText("13:00");
			activity.rightDay3Value.setText(activity.metoMap.get("temp13h1500m") + "°C");

			activity.rightDay4Time.setText("16:00");
			activity.rightDay4Value.setText(activity.metoMap.get("temp16h1500m") + "°C");

			activity.rightDay5Time.setText("19:00");
			activity.rightDay5Value.setText(activity.metoMap.get("temp19h1500m") + "°C");
		} else {
			activity.day1Time.setText(Tools.getNowTimeStr(1));
			activity.day1Value.setText(activity.metoMap.get("j1_3000_min") + "°/" + activity.metoMap.get("j1_3000_max") + "°");

			activity.day2Time.setText(Tools.getNowTimeStr(2));
			activity.day2Value.setText(activity.metoMap.get("j2_3000_min") + "°/" + activity.metoMap.get("j2_3000_max") + "°");

			activity.day3Time.setText(Tools.getNowTimeStr(3));
			activity.day3Value.setText(activity.metoMap.get("j3_3000_min") + "°/" + activity.metoMap.get("j3_3000_max") + "°");

			activity.loadImageSys(activity.metoMap.get("meteoj1"), activity.day1Img);
			activity.loadImageSys(activity.metoMap.get("meteoj2"), activity.day2Img);
			activity.loadImageSys(activity.metoMap.get("meteoj3"), activity.day3Img);

			activity.rightDay1Time.setText("07:00");
			activity.rightDay1Value.setText(activity.metoMap.get("temp7h3000m") + "°C");

			activity.rightDay2Time.setText("10:00");
			activity.rightDay2Value.setText(activity.metoMap.get("temp10h3000m") + "°C");

			activity.rightDay3Time.setText("13:00");
			activity.rightDay3Value.setText(activity.metoMap.get("temp13h3000m") + "°C");

			activity.rightDay4Time.setText("16:00");
			activity.rightDay4Value.setText(activity.metoMap.get("temp16h3000m") + "°C");

			activity.rightDay5Time.setText("19:00");
			activity.rightDay5Value.setText(activity.metoMap.get("temp19h3000m") + "°C");
		}


		// Hourly icons do not depend on altitude, so they are loaded once after either branch.
		activity.loadImageSys(activity.metoMap.get("meteojour7h"), activity.rightDay1Img);
		activity.loadImageSys(activity.metoMap.get("meteojour10h"), activity.rightDay2Img);
		activity.loadImageSys(activity.metoMap.get("meteojour13h"), activity.rightDay3Img);
		activity.loadImageSys(activity.metoMap.get("meteojour16h"), activity.rightDay4Img);
		activity.loadImageSys(activity.metoMap.get("meteojour19h"), activity.rightDay5Img);

		// Clearing first means a level outside "1" to "5", or an empty value, leaves no icon at
		// all. A null "Avalanche" entry becomes "" so the equals checks cannot throw.
		activity.avalImg.setImageBitmap(null);
		final String aval = activity.metoMap.get("Avalanche") != null ? activity.metoMap.get("Avalanche") : "";
	    
	    // avalanche danger level icon; levels 4 and 5 share the same drawable
	    if(aval.equals("1")){
	    	activity.avalImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.avalanche_risk_1));
	    }else if(aval.equals("2")){
	    	activity.avalImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.avalanche_risk_2));
	    }else if(aval.equals("3")){
	    	activity.avalImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.avalanche_risk_3));
	    }else if(aval.equals("4")){
	    	activity.avalImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.avalanche_risk_4_5));
	    }else if(aval.equals("5")){
	    	activity.avalImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.avalanche_risk_4_5));
	    }

		// Stop loading before scheduling the row reveal, which runs on the activity's handler 200
		// ms later.
		activity.stopLoading();
		activity.handler.postDelayed(activity.allAddRunnable, 200);
	}
}
