/*
 * Contract for types that fill themselves from a parsed JSON object through parse.
 */
package com.zenvino.mobile.common.data;

import org.json.JSONObject;

public interface DefaultJSONData {
	
	public void parse(JSONObject json);

}
