/*
 * Holds a JSON response plus HTTP status, body, headers and a device number, and reads the return
 * code and message from that JSON on demand; init or parse must store the object before any getter
 * runs, or the getters dereference a null json.
 */
package com.zenvino.mobile.common.data;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseData implements DefaultJSONData{

	
	public JSONObject json;
	private boolean isSuccess;
	private String returnCode;

	private String returnMessage;
	
	public String content;
	public int HTTP_STATUS;
	public String deviceNo = "";
	public Header[] responseHeader;


	public String getReturnCode() {
		try {
			// A missing key only prints the trace and returns the previously cached code, which is
			// null on first use.
			returnCode = json.getString("returnCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnCode;
	}
	
	public String getReturnMessage(){
		try {
			returnMessage = json.getString("returnMessage");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnMessage;
	}


	public void init(JSONObject json) {
		this.json = json;

	}
	
	public Boolean isSuccess(){
		if("0000".equals(getReturnCode())){
			isSuccess = true;
		}
		return isSuccess;
	}


	@Override
	public void parse(JSONObject json) {
		
		this.json = json;
		
	}

}
