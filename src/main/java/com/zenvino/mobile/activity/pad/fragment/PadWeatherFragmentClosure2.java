/*
 * Fills the views of a PadWeatherFragment from the fragment's metoMap, a map of string values
 * keyed by name, each time a message arrives. If the map is empty it only asks the main activity
 * to show a network alert. Otherwise it fills the three station panels and the two
 * current-temperature slots once, guarded by the fragment's isLineInit flag. On every message it
 * fills the three-day forecast and five hourly slots for the altitude chosen by the message's
 * "alit" value, then the hourly icons and the avalanche image. It ends by stopping the loading
 * state and scheduling the fragment's initPos runnable.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Handler;
import android.os.Message;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.phone.weather.GestureUtils;
import com.zenvino.mobile.tools.Tools;

import java.util.Date;

/**
 * A Handler built without a Looper is bound to the Looper of the thread that creates it, and
 * handleMessage touches views, so it must be created on the UI thread. It reads and writes the
 * fragment's package-visible fields directly rather than going through methods.
 */
class PadWeatherFragmentClosure2 extends Handler {

	/**
	 * The fragment whose map, views, flag and activity reference are shared by every message this
	 * handler processes.
	 */
	private final PadWeatherFragment fragment;

	PadWeatherFragmentClosure2(PadWeatherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// An empty map means no data arrived at all, so this branch touches no view and leaves
		// isLineInit false; the next message that carries data still runs the first-time setup.
		if (fragment.metoMap.size() < 1) {
			fragment.main
					.sendAlertMessage(PadMainActivity.MC_SYS_network_exception_msg);
		} else {

			// The base Handler implementation does nothing, so this call has no effect on the
			// result.
			super.handleMessage(msg);
			// Bundle.getInt returns 0 when the key is absent, so a message without "alit" takes
			// the 3000m branch, as does any value other than 1.
			int alit = msg.getData().getInt("alit");
			Date dt = new Date();
			// The local hour of day, 0 to 23, with minutes dropped; it picks the current forecast
			// slot further down.
			int now = dt.getHours();
			// 如果需要初始化出现在两侧的数据
			if (!fragment.isLineInit) {
				fragment.ruinName.setText("Ruinettes");
				// The presence of the station's RecDate key alone decides between real values and
				// placeholders; the other keys are not checked, so a missing one shows as "null"
				// followed by its unit.
				if (fragment.metoMap.containsKey("Ruinettes_RecDate")) {
					fragment.ruinTime.setText(GestureUtils
							.getTime(fragment.metoMap.get("Ruinettes_RecDate")));
					// 风向
					fragment.ruinLeftLine1.setText(fragment.metoMap
							.get("Ruinettes_WindDir"));
					// OutdoorHumidity 湿度
					fragment.ruinRightLine1.setText(fragment.metoMap
							.get("Ruinettes_OutdoorHumidity") + "%");
					// WindSpeed
					fragment.ruinLeftLine2.setText(fragment.metoMap
							.get("Ruinettes_WindSpeed") + "m/s");
					// OutdoorTemperature
					fragment.ruinRightLine2.setText(fragment.metoMap
							.get("Ruinettes_OutdoorTemperature") + "°C");
					// BarometricPressure
					fragment.ruinLeftLine3.setText(fragment.metoMap
							.get("Ruinettes_BarometricPressure") + "hPa");
					// WindChill
					fragment.ruinRightLine3.setText(fragment.metoMap
							.get("Ruinettes_WindChill"));
					// CloudBase
					fragment.ruinLeftLine4.setText(fragment.metoMap
							.get("Ruinettes_CloudBase") + "M");
					// Last24HrRain
					fragment.ruinRightLine4.setText(fragment.metoMap
							.get("Ruinettes_Last24HrRain") + "mm");
				} else {
					// The placeholders keep the same unit suffixes as the real values, so for
					// example the humidity line reads "N/A%".
					fragment.ruinTime.setText("");
					fragment.ruinLeftLine1.setText("N/A");
					// OutdoorHumidity 湿度
					fragment.ruinRightLine1.setText("N/A%");
					// WindSpeed
					fragment.ruinLeftLine2.setText("N/Am/s");
					// OutdoorTemperature
					fragment.ruinRightLine2.setText("N/A°C");
					// BarometricPressure
					fragment.ruinLeftLine3.setText("N/AhPa");
					// WindChill
					fragment.ruinRightLine3.setText("N/A");
					// CloudBase
					fragment.ruinLeftLine4.setText("N/AM");
					// Last24HrRain
					fragment.ruinRightLine4.setText("N/Amm");
				}
				// Medran uses the same eight fields and the same fallback as Ruinettes, only with
				// the "Medran_" key prefix.
				fragment.medName.setText("Medran");
				if (fragment.metoMap.containsKey("Medran_RecDate")) {
					fragment.medTime.setText(GestureUtils.getTime(fragment.metoMap
							.get("Medran_RecDate")));
					// 风向
					fragment.medLeftLine1.setText(fragment.metoMap
							.get("Medran_WindDir"));
					// OutdoorHumidity 湿度
					fragment.medRightLine1.setText(fragment.metoMap
							.get("Medran_OutdoorHumidity") + "%");
					// WindSpeed
					fragment.medLeftLine2.setText(fragment.metoMap
							.get("Medran_WindSpeed") + "m/s");
					// OutdoorTemperature
					fragment.medRightLine2.setText(fragment.metoMap
							.get("Medran_OutdoorTemperature") + "°C");
					// BarometricPressure
					fragment.medLeftLine3.setText(fragment.metoMap
							.get("Medran_BarometricPressure") + "hPa");
					// WindChill
					fragment.medRightLine3
							.setText(fragment.metoMap.get("Medran_WindChill"));
					// CloudBase
					fragment.medLeftLine4.setText(fragment.metoMap
							.get("Medran_CloudBase") + "M");
					// Last24HrRain
					fragment.medRightLine4.setText(fragment.metoMap
							.get("Medran_Last24HrRain") + "mm");
				} else {
					fragment.medTime.setText("");
					fragment.medLeftLine1.setText("N/A");
					// OutdoorHumidity 湿度
					fragment.medRightLine1.setText("N/A%");
					// WindSpeed
					fragment.medLeftLine2.setText("N/Am/s");
					// OutdoorTemperature
					fragment.medRightLine2.setText("N/A°C");
					// BarometricPressure
					fragment.medLeftLine3.setText("N/AhPa");
					// WindChill
					fragment.medRightLine3.setText("N/A");
					// CloudBase
					fragment.medLeftLine4.setText("N/AM");
					// Last24HrRain
					fragment.medRightLine4.setText("N/Amm");
				}


				// Attelas shows only five fields, with no wind chill, cloud base or rain, and its
				// fallback leaves the first line empty instead of showing "N/A".
				fragment.attName.setText("Attelas");
				if (fragment.metoMap.containsKey("Attelas_RecDate")) {
					fragment.attTime.setText(GestureUtils.getTime(fragment.metoMap
							.get("Attelas_RecDate")));
					// 风向
					fragment.attLeftLine1.setText(fragment.metoMap
							.get("Attelas_WindDir"));
					// OutdoorHumidity 湿度
					fragment.attRightLine1.setText(fragment.metoMap
							.get("Attelas_OutdoorHumidity") + "%");
					// WindSpeed
					fragment.attLeftLine2.setText(fragment.metoMap
							.get("Attelas_WindSpeed") + "m/s");
					// OutdoorTemperature
					fragment.attRightLine2.setText(fragment.metoMap
							.get("Attelas_OutdoorTemperature") + "°C");
					// BarometricPressure
					fragment.attLeftLine3.setText(fragment.metoMap
							.get("Attelas_BarometricPressure") + "hPa");

				} else {
					fragment.attTime.setText("");
					fragment.attLeftLine1.setText("");
					// OutdoorHumidity 湿度
					fragment.attRightLine1.setText("N/A%");
					// WindSpeed
					fragment.attLeftLine2.setText("N/Am/s");
					// OutdoorTemperature
					fragment.attRightLine2.setText("N/A°C");
					// BarometricPressure
					fragment.attLeftLine3.setText("N/AhPa");
				}

				// The same "meteojour" icon is loaded into both current-condition images, one for
				// each altitude row.
				fragment.main.loadImageSys(fragment.metoMap.get("meteojour"),
						fragment.currentImg2);
				fragment.main.loadImageSys(fragment.metoMap.get("meteojour"),
						fragment.currentImg1);

				// Once set, later messages skip this whole block, so the station panels and
				// current slots are not refreshed when only the altitude changes.
				fragment.isLineInit = true;
				// temp7h1500m
				if (now <= 7) {
					// The slot is the first forecast hour at or after the current hour: 0–7 gives
					// 07:00, 8–10 gives 10:00, 11–13 gives 13:00, 14–16 gives 16:00 and 17–23
					// gives 19:00. For example, at 15:40 now is 15, so this shows "16:00" and the
					// value of temp16h1500m.
					fragment.currentTime2.setText("07:00");
					fragment.currentData2.setText(fragment.metoMap
							.get("temp7h1500m") + "°C");
				} else if (now > 7 && now <= 10) {
					fragment.currentTime2.setText("10:00");
					fragment.currentData2.setText(fragment.metoMap
							.get("temp10h1500m") + "°C");
				} else if (now > 10 && now <= 13) {
					fragment.currentTime2.setText("13:00");
					fragment.currentData2.setText(fragment.metoMap
							.get("temp13h1500m") + "°C");
				} else if (now > 13 && now <= 16) {
					fragment.currentTime2.setText("16:00");
					fragment.currentData2.setText(fragment.metoMap
							.get("temp16h1500m") + "°C");
				} else {
					fragment.currentTime2.setText("19:00");
					fragment.currentData2.setText(fragment.metoMap
							.get("temp19h1500m") + "°C");
				}
				// These are the same hour thresholds as above, applied to the 3000m keys and the
				// second set of current views.
				if (now <= 7) {
					fragment.currentTime1.setText("07:00");
					fragment.currentData1.setText(fragment.metoMap
							.get("temp7h3000m") + "°C");
				} else if (now > 7 && now <= 10) {
					fragment.currentTime1.setText("10:00");
					fragment.currentData1.setText(fragment.metoMap
							.get("temp10h3000m") + "°C");
				} else if (now > 10 && now <= 13) {
					fragment.currentTime1.setText("13:00");
					fragment.currentData1.setText(fragment.metoMap
							.get("temp13h3000m") + "°C");
				} else if (now > 13 && now <= 16) {
					fragment.currentTime1.setText("16:00");
					fragment.currentData1.setText(fragment.metoMap
							.get("temp16h3000m") + "°C");
				} else {
					fragment.currentTime1.setText("19:00");
					fragment.currentData1.setText(fragment.metoMap
							.get("temp19h3000m") + "°C");
				}
			}
			// Only this choice differs between altitudes: the min/max keys and hourly temperature
			// keys use "1500" when alit is 1 and "3000" otherwise.
			if (alit == 1) {
				// Each day label comes from Tools with the day offset 1, 2 or 3. The value is
				// "min°/max°", so a min of "-3" and a max of "5" gives "-3°/5°".
				fragment.day1Time.setText(Tools.getNowTimeStrPad(1));
				fragment.day1Value.setText(fragment.metoMap.get("j1_1500_min")
						+ "°/" + fragment.metoMap.get("j1_1500_max") + "°");
				fragment.day2Time.setText(Tools.getNowTimeStrPad(2));
				fragment.day2Value.setText(fragment.metoMap.get("j2_1500_min")
						+ "°/" + fragment.metoMap.get("j2_1500_max") + "°");
				fragment.day3Time.setText(Tools.getNowTimeStrPad(3));
				fragment.day3Value.setText(fragment.metoMap.get("j3_1500_min")
						+ "°/" + fragment.metoMap.get("j3_1500_max") + "°");
				// The day icons are read from the same keys whatever the altitude.
				fragment.main.loadImageSys(fragment.metoMap.get("meteoj1"),
						fragment.day1Img);
				fragment.main.loadImageSys(fragment.metoMap.get("meteoj2"),
						fragment.day2Img);
				fragment.main.loadImageSys(fragment.metoMap.get("meteoj3"),
						fragment.day3Img);

				// All five hourly slots are always shown with fixed times, unlike the current
				// block, which picks a single slot by the hour.
				fragment.rightDay1Time.setText("07:00");
				fragment.rightDay1Value.setText(fragment.metoMap.get("temp7h1500m")
						+ "°C");
				fragment.rightDay2Time.setText("10:00");
				fragment.rightDay2Value.setText(fragment.metoMap.get("temp10h1500m")
						+ "°C");
				fragment.rightDay3Time.setText("13:00");
				fragment.rightDay3Value.setText(fragment.metoMap.get("temp13h1500m")
						+ "°C");
				fragment.rightDay4Time.setText("16:00");
				fragment.rightDay4Value.setText(fragment.metoMap.get("temp16h1500m")
						+ "°C");
				fragment.rightDay5Time.setText("19:00");
				fragment.rightDay5Value.setText(fragment.metoMap.get("temp19h1500m")
						+ "°C");
				// This label tells the user which altitude the forecast rows show.
				fragment.alitudeText.setText("1500m");
			} else {
				// This is the same layout as the 1500m branch, built from the "_3000_" and "3000m"
				// keys.
				fragment.day1Time.setText(Tools.getNowTimeStrPad(1));
				fragment.day1Value.setText(fragment.metoMap.get("j1_3000_min")
						+ "°/" + fragment.metoMap.get("j1_3000_max") + "°");
				fragment.day2Time.setText(Tools.getNowTimeStrPad(2));
				fragment.day2Value.setText(fragment.metoMap.get("j2_3000_min")
						+ "°/" + fragment.metoMap.get("j2_3000_max") + "°");
				fragment.day3Time.setText(Tools.getNowTimeStrPad(3));
				fragment.day3Value.setText(fragment.metoMap.get("j3_3000_min")
						+ "°/" + fragment.metoMap.get("j3_3000_max") + "°");
				fragment.main.loadImageSys(fragment.metoMap.get("meteoj1"),
						fragment.day1Img);
				fragment.main.loadImageSys(fragment.metoMap.get("meteoj2"),
						fragment.day2Img);
				fragment.main.loadImageSys(fragment.metoMap.get("meteoj3"),
						fragment.day3Img);

				fragment.rightDay1Time.setText("07:00");
				fragment.rightDay1Value.setText(fragment.metoMap.get("temp7h3000m")
						+ "°C");
				fragment.rightDay2Time.setText("10:00");
				fragment.rightDay2Value.setText(fragment.metoMap
						.get("temp10h3000m") + "°C");
				fragment.rightDay3Time.setText("13:00");
				fragment.rightDay3Value.setText(fragment.metoMap
						.get("temp13h3000m") + "°C");
				fragment.rightDay4Time.setText("16:00");
				fragment.rightDay4Value.setText(fragment.metoMap
						.get("temp16h3000m") + "°C");
				fragment.rightDay5Time.setText("19:00");
				fragment.rightDay5Value.setText(fragment.metoMap
						.get("temp19h3000m") + "°C");
				// This label tells the user the rows below are for 3000m.
				fragment.alitudeText.setText("3000m");
			}
			// The hourly icons do not depend on altitude, so they are loaded after the branch on
			// every message.
			fragment.main.loadImageSys(fragment.metoMap.get("meteojour7h"),
					fragment.rightDay1Img);
			fragment.main.loadImageSys(fragment.metoMap.get("meteojour10h"),
					fragment.rightDay2Img);
			fragment.main.loadImageSys(fragment.metoMap.get("meteojour13h"),
					fragment.rightDay3Img);
			fragment.main.loadImageSys(fragment.metoMap.get("meteojour16h"),
					fragment.rightDay4Img);
			fragment.main.loadImageSys(fragment.metoMap.get("meteojour19h"),
					fragment.rightDay5Img);

			// The image is cleared first so that an unrecognised or missing avalanche value leaves
			// it blank rather than showing the previous level.
			fragment.avalImg.setImageBitmap(null);
			// A missing key becomes an empty string so the equals checks below cannot throw; an
			// empty string matches no branch.
			String Avalanche = fragment.metoMap.get("Avalanche") != null ? fragment.metoMap.get("Avalanche") : "";
			// Only the exact strings "1" to "5" set an image; any other value leaves the view
			// cleared.
			if (Avalanche.equals("1")) {
				fragment.avalImg.setImageDrawable(fragment.getResources().getDrawable(
						R.drawable.avanc_1));
			} else if (Avalanche.equals("2")) {
				fragment.avalImg.setImageDrawable(fragment.getResources().getDrawable(
						R.drawable.avanc_2));
			} else if (Avalanche.equals("3")) {
				fragment.avalImg.setImageDrawable(fragment.getResources().getDrawable(
						R.drawable.avanc_3));
			} else if (Avalanche.equals("4")) {
				fragment.avalImg.setImageDrawable(fragment.getResources().getDrawable(
						R.drawable.avanc_4));
			} else if (Avalanche.equals("5")) {
				fragment.avalImg.setImageDrawable(fragment.getResources().getDrawable(
						R.drawable.avanc_4));
			}
			// This runs only on the data path; it ends the loading state, then posts initPos on
			// the fragment's mHandle to run 200 ms later.
			fragment.main.stopLoading();
			fragment.mHandle.postDelayed(fragment.initPos, 200);

		}
	}
}
