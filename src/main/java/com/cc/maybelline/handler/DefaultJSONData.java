/*
 * Base for the response handlers. parse(JSONObject) stores the top-level "Status" string,
 * defaulting to empty, and only then calls the parseObject hook, so subclasses can read status
 * while parsing. Array responses go through parse(JSONArray); both hooks do nothing here.
 */
package com.cc.maybelline.handler;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultJSONData {
	public String result;
	public String status;
	public static final String SUCCESS = "Success";// 成功
	public static final String PENDING = "Pending";// 处理中
	public static final String FINISHDE = "Finished";// 完成
	public static final String NOSEAT = "NoSeat";// 无座位
	public static final String CLOSED = "Closed";// 关闭
	public static final String UNKNOWN = "Unknown";// 未知

	public void parse(JSONObject rsp) {
		// A null response leaves status and every subclass field unchanged, and parseObject is not
		// called.
		if (null != rsp) {
			status = rsp.optString("Status", "");
			parseObject(rsp);
		}
	}

	public void parse(JSONArray rsp) {

	}

	public void parseObject(JSONObject rsp) {

	}
}
