package com.zenvino.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.zenvino.mobile.common.data.VBCalorieWater;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRun;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.sking.SportUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The rules the ski tracking rests on: rest / ski / lift classification and the calorie model. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTargetSdkLocationManager.class, ShadowTargetSdkContextImpl.class})
public class SkiRulesTest {

	private long time;
	private double lat;
	private double alt;

	@Before
	public void setUp() {
		// Without this, static service state from an earlier test in the same JVM would carry into
		// currentStatus and the counters.
		SportRuns.resetServices();
		Context ctx = RuntimeEnvironment.getApplication();
		// The profile the calorie model reads; gender "1" is the man of the calorie test below.
		ZenvinoData.addZenvinoSetting(ctx, "User_Height", "170");
		ZenvinoData.addZenvinoSetting(ctx, "User_Weight", "65");
		ZenvinoData.addZenvinoSetting(ctx, "User_Age", "30");
		ZenvinoData.addZenvinoSetting(ctx, "User_Gender", "1");
		NewSkyRunService.mContext = ctx;
		Robolectric.buildService(NewSkyRunService.class).create().startCommand(0, 1);
		NewSkyRunService.startRun();
		time = 1_000_000L;
		lat = 46.10;
		alt = 2000;
	}

	/** A fix as the service hands it on: every 6 s, moving north by dLat and up by dAlt. */
	private void fix(double dLat, double dAlt) {
		lat += dLat;
		alt += dAlt;
		time += 6000;
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putDouble("longitude", 7.20);
		b.putDouble("latitude", lat);
		b.putDouble("altitude", alt);
		b.putDouble("speed", 0);
		b.putLong("time", time);
		msg.setData(b);
		NewSkyRunService.loactionHandle.handleMessage(msg);
	}

	@Test
	public void fastDescentIsSkiingSlowClimbIsTheLiftAndFlatSlowIsRest() {
		for (int i = 0; i < 8; i++) {
			// 0.0005 degrees of latitude is about 55.6 m, and 55.6 m in 6 s is 9.27 m/s, which
			// gives the 33.35 km/h maximum below.
			fix(0.0005, -8); // 55.6 m in 6 s: 33 km/h, down 8 m
		}
		assertEquals(NewSkyRunService.SportType_SKI, NewSkyRunService.currentStatus);
		assertEquals(3, NewSkyRunService.userShowLocation.size()); // the route holds the skiing fixes only
		// 3 skiing fixes at 6 s each: 3 × 6000 ms.
		assertEquals(18000, NewSkyRunService.skyRunTime);
		assertTrue(NewSkyRunService.totalCalories > 0);

		for (int i = 0; i < 4; i++) {
			fix(0.00005, 5); // 5.6 m in 6 s, up 5 m
		}
		assertEquals(NewSkyRunService.SportType_SIT, NewSkyRunService.currentStatus);
		// the descent is stored as a run when the lift ride begins
		SportDbOpter db = new SportDbOpter(RuntimeEnvironment.getApplication());
		// Robolectric gives each test a fresh database, so the first sport is the one startRun
		// began.
		List<SportRun> runs = db.getSportRunList(db.getSportList().get(0).getSportId());
		assertEquals(1, runs.size());
		assertEquals("33.35", runs.get(0).getMaxSpeed());
		assertEquals("405.71", runs.get(0).getDistance());
		assertEquals("36", runs.get(0).getSlopTime()); // till the climb is sure (4 rising fixes) it still counts as skiing
		assertEquals("24", runs.get(0).getRestTime()); // the first fixes, before 5 make a window
		assertEquals("24.00", runs.get(0).getVertical()); // the skiing fixes' drop, 8 m each

		for (int i = 0; i < 6; i++) { // storing the run starts afresh: a start point, then a window of 5
			fix(0.00002, 0); // 2.2 m in 6 s on the flat
		}
		assertEquals(NewSkyRunService.SportType_Rest, NewSkyRunService.currentStatus);
		assertEquals(6000, NewSkyRunService.skyRestTime); // rest once the last 4 moves are all at walking pace
	}

	@Test
	public void caloriesFollowSpeedBandBodyAndGender() {
		// man, 65 kg, 170 cm, 30 years, skiing at 10 km/h (MET 12.5) for an hour
		VBCalorieWater man = SportUtil.getCaloriesBySpeed(10, 65, 170, 1, 30, SportUtil.SportType_SKI, 1);
		assertEquals(836.46, man.getCalorie(), 0.05);
		assertEquals(836.46 * 1.5, man.getWater(), 0.05); // MET 7 and over: more water
		VBCalorieWater woman = SportUtil.getCaloriesBySpeed(10, 65, 170, 0, 30, SportUtil.SportType_SKI, 1);
		assertEquals(756.60, woman.getCalorie(), 0.05);
		// slower than 4.1 km/h for half an hour: MET 6.8, water as much as calories
		VBCalorieWater slow = SportUtil.getCaloriesBySpeed(3, 65, 170, 1, 30, SportUtil.SportType_SKI, 0.5);
		// Calories scale with MET and hours: 836.46 / 12.5 × 6.8 × 0.5 = 227.52.
		assertEquals(227.52, slow.getCalorie(), 0.05);
		assertEquals(slow.getCalorie(), slow.getWater(), 1e-9);
		// faster is more: 12.8 km/h and over is the top band (MET 15)
		assertEquals(836.46 * 15 / 12.5, SportUtil.getCaloriesBySpeed(40, 65, 170, 1, 30, SportUtil.SportType_SKI, 1).getCalorie(), 0.05);
		// The rest type gives no calories whatever the speed.
		assertEquals(0, SportUtil.getCaloriesBySpeed(40, 65, 170, 1, 30, SportUtil.SportType_Rest, 1).getCalorie(), 0);
	}
}
