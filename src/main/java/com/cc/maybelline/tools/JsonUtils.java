/*
 * Turns a HashMap into JSON text by mapping each value to an org.json type, recursing into nested
 * values. Maps become objects, and collections and arrays become arrays. Numbers, booleans and
 * strings pass through unchanged, null becomes JSON null, and anything else becomes its toString
 * text.
 */
package com.cc.maybelline.tools;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HashMap转json字符串
 */
public class JsonUtils {

	/**
	 * 递归转换，嵌套的Map转为对象，List和数组转为数组
	 */
	public static String fromHashMap(HashMap<String, Object> map) {
		return toJson(map).toString();
	}

	private static Object toJson(Object value) {
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				try {
					// Keys go through String.valueOf, so a null key becomes "null"; an entry whose
					// put fails, such as a NaN double, is logged and left out of the object.
					object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return object;
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				array.put(toJson(item));
			}
			return array;
		}
		// Reflection also handles primitive arrays, so an int[] holding 1 and 2 becomes [1,2].
		if (value.getClass().isArray()) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < Array.getLength(value); i++) {
				array.put(toJson(Array.get(value, i)));
			}
			return array;
		}
		if (value instanceof Number || value instanceof Boolean || value instanceof String) {
			return value;
		}
		return value.toString();
	}
}
