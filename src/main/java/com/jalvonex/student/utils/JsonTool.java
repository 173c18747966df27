package com.jalvonex.student.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads of a response field that give "" or an empty array where the field is missing or null.
 */
public class JsonTool {

	public static String getString(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? "" : json.getString(key);
	}

	public static JSONArray getJsonArray(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? new JSONArray() : json.getJSONArray(key);
	}
}
