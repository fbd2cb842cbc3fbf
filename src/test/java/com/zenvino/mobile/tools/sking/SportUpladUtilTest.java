/*
 * Checks the upload path end to end. An outing is stored locally with no user name and isUpload
 * "0"; after a login and PhoneHome.start() it must be flagged "1", carry the user's name and reach
 * the ApiServer. The test polls the local database while letting the main looper run, then
 * downloads the JSON the server received and inspects it.
 */
package com.zenvino.mobile.tools.sking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenvino.mobile.activity.phone.PhoneHome;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.chat.Sport;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRun;
import com.zenvino.mobile.common.data.sky.SkyLocation;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** Upload: a logged-in user's recorded outings are sent when the app starts, and marked sent. */
@RunWith(RobolectricTestRunner.class)
public class SportUpladUtilTest {

	private ApiServer server;
	private Context ctx;
	private SportDbOpter db;

	@Before
	public void setUp() throws Exception {
		server = PhoneHome.prepare();
		PhoneHome.setNetwork(true);
		ctx = RuntimeEnvironment.getApplication();
		db = new SportDbOpter(ctx);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** An outing recorded before the user logged in (no user name yet): one run of two fixes. */
	private int recordOuting() {
		Sport sport = new Sport();
		sport.setCreateTime("2014-02-01 10:00:00");
		sport.setEndTime("2014-02-01 10:30:00");
		// The "0" flag and the empty user name are the state the test expects the start-up upload
		// to replace.
		sport.setIsUpload("0");
		sport.setUserName("");
		// addSport returns the new row's id, which then links the run and its fixes to this
		// outing.
		long sportId = db.addSport(sport);
		SportRun run = new SportRun();
		run.setSportId(sportId);
		// This distance string is compared verbatim in the uploaded JSON, so its exact form,
		// "1234.50", must pass through unchanged.
		run.setDistance("1234.50");
		run.setMaxSpeed("54.00");
		run.setSusSpeed("30.00");
		run.setAvgSpeed("25.00");
		run.setVertical("100.00");
		run.setCalories("88.00");
		run.setLiftTime("0");
		run.setSlopTime("180");
		run.setRestTime("20");
		run.setJump("0");
		run.setAirTime("0");
		run.setDehydration("120.0");
		long runId = db.addSportRun(run);
		List<SkyLocation> route = new ArrayList<SkyLocation>();
		// Two fixes, 0.01° of latitude apart and 100 m lower each time: (46.10, 7.20, 2000), then
		// (46.11, 7.20, 1900). The upload is only checked for their count.
		for (int i = 0; i < 2; i++) {
			SkyLocation l = new SkyLocation();
			l.latitude = 46.10 + i * 0.01;
			l.longitude = 7.20;
			l.altitude = 2000 - i * 100;
			route.add(l);
		}
		db.addSportRunLocationList(route, sportId, runId);
		return (int) sportId;
	}

	/** Logs in as the app does: userLogin, then the answer stored as the user's info. */
	private void logIn(String userName) throws Exception {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("username", userName);
		params.put("password", "secret");
		BaseData data = HttpHelper.requestToParse(ctx, "userLogin", params, new BaseData());
		assertTrue(data.isSuccess());
		// The user info must be stored before PhoneHome.start() is called.
		ZenvinoData.setUserInfo(ctx, data.json, "secret");
	}

	/**
	 * Scans every stored outing and returns null when the id is absent, which waitForUpload treats
	 * as not yet sent.
	 */
	private String isUpload(int sportId) {
		for (Sport s : db.getSportList()) {
			if (s.getSportId() == sportId) {
				return s.getIsUpload();
			}
		}
		return null;
	}

	private void waitForUpload(int sportId) throws InterruptedException {
		// Tries at most 100 times, each time sleeping 30 ms and advancing the main looper by 100
		// ms. It stops early once the flag reads "1"; on timeout it returns quietly and the
		// following assertEquals reports the failure.
		for (int i = 0; i < 100 && !"1".equals(isUpload(sportId)); i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void loggedInUsersOutingsAreSentAtTheStartAndMarkedSent() throws Exception {
		server.addUser("41790000010", "secret");
		int sportId = recordOuting();
		logIn("41790000010");

		PhoneHome.start();
		waitForUpload(sportId);

		assertEquals("1", isUpload(sportId));
		// get(0) is the outing recordOuting stored, the only one this test adds.
		assertEquals("41790000010", db.getSportList().get(0).getUserName());
		String sent;
		// The server's copy of the upload is fetched by a path built from the local sport id; for
		// example, id 3 gives "/upload/1_sport3.json" under the base URL.
		try (InputStream in = new URL(server.getBaseUrl() + "/upload/1_sport" + sportId + ".json").openStream()) {
			sent = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		JSONObject json = new JSONObject(sent);
		// Only the first run is checked, the one recordOuting added, along with both of its fixes.
		JSONObject run = json.getJSONArray("runList").getJSONObject(0);
		assertEquals("1234.50", run.getString("distance"));
		assertEquals(2, run.getJSONArray("locationList").length());
	}
}
