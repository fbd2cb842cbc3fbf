/*
 * Runs HttpHelper.requestToParse against a local ApiServer and checks that the parsed BaseData
 * keeps the transport outcome (HTTP_STATUS) apart from the server's own answer (isSuccess, return
 * code and message). Each test gets its own server. The client reaches that server through the
 * shared MC_Config.SERVER_HOST, so it must be set before any request.
 */
package com.zenvino.mobile.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

/** The API client against the stand-in server: success, a business error, the server down. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

	private ApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		// The base URL is read back from the running server instead of being built by hand, so the
		// test works with whatever port the server got.
		MC_Config.SERVER_HOST = server.getBaseUrl();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Every test logs in with the same user name and only the password varies, so the user the
	 * test adds to the server decides the outcome.
	 */
	private BaseData login(String password) {
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("username", "41791234567");
		param.put("password", password);
		return HttpHelper.requestToParse(context, "userLogin", param, new BaseData());
	}

	@Test
	public void successKeepsThePayloadAndTheDeviceNumber() throws Exception {
		server.addUser("41791234567", "secret");
		BaseData data = login("secret");
		assertEquals(HttpHelper.HTTP_STATUS_SUCCESS, data.HTTP_STATUS);
		assertTrue(data.isSuccess());
		assertEquals("41791234567", data.json.getString("userName"));
		assertFalse(ZenvinoData.getSetting(context, "device_no").isEmpty());
	}

	@Test
	public void businessErrorCarriesTheServersMessage() {
		server.addUser("41791234567", "secret");
		BaseData data = login("wrong");
		// A rejected password still comes back as a well-formed HTTP reply; the failure shows only
		// in the body, whose return code differs from "0000".
		assertEquals(HttpHelper.HTTP_STATUS_SUCCESS, data.HTTP_STATUS);
		assertFalse(data.isSuccess());
		assertFalse("0000".equals(data.getReturnCode()));
		assertEquals("Wrong password.", data.getReturnMessage());
	}

	@Test
	public void serverDownIsAServerError() {
		// With nothing listening, HttpHelper reports the failure through HTTP_STATUS rather than
		// throwing, since the test makes no attempt to catch anything.
		server.stop();
		BaseData data = login("secret");
		assertEquals(HttpHelper.HTTP_STATUS_SERVER_ERROR, data.HTTP_STATUS);
	}
}
