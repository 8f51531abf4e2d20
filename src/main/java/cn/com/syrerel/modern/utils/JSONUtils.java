/*
 * Reads typed values from JSON with a fallback default, and converts between JSON and objects
 * through Gson. Each String-input getter parses a JSONObject and then delegates to the JSONObject
 * overload. A null object, empty name, empty text, missing key, wrong type or bad JSON leaves the
 * default in place; any exception is printed.
 */
package cn.com.syrerel.modern.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	/**
	 * Private constructor: the class holds only static helpers.
	 */
	private JSONUtils() {
	}

	public static long getLong(JSONObject jsonObject, String name,
			long defaultValue) {
		long result = defaultValue;
		// A null object or empty key skips the lookup and returns defaultValue.
		if (null != jsonObject && !TextUtils.isEmpty(name)) {
			try {
				// A missing key or a value that is not a number throws JSONException, which leaves
				// result at its default.
				result = jsonObject.getLong(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static long getLong(String jsonData, String name, long defaultValue) {
		long result = defaultValue;
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				// A parse failure here is caught in this method, so the default is returned
				// without calling the JSONObject overload.
				JSONObject jsonObject = new JSONObject(jsonData);
				result = getLong(jsonObject, name, defaultValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static int getInt(JSONObject jsonObject, String name, int defaultValue) {
		int result = defaultValue;
		if (null != jsonObject && !TextUtils.isEmpty(name)) {
			try {
				result = jsonObject.getInt(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static int getInt(String jsonData, String name, int defaultValue) {
		int result = defaultValue;
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				result = getInt(jsonObject, name, defaultValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static double getDouble(JSONObject jsonObject, String name, double defaultValue) {
		double result = defaultValue;
		if (null != jsonObject && !TextUtils.isEmpty(name)) {
			try {
				result = jsonObject.getDouble(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static double getDouble(String jsonData, String name,
								double defaultValue) {
		double result = defaultValue;
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				result = getDouble(jsonObject, name, defaultValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String getString(JSONObject jsonObject, String name,
			String defaultValue) {
		String result = defaultValue;
		if (null != jsonObject && !TextUtils.isEmpty(name)) {
			try {
				// Non-string values come back in string form, so 5 is returned as "5".
				result = jsonObject.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String getString(String jsonData, String name,
			String defaultValue) {
		String result = defaultValue;
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				result = getString(jsonObject, name, defaultValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Parses a JSON array and maps each element object to classOfT. Invalid JSON or an empty array
	 * gives an empty list, and elements that are not objects are skipped.
	 */
	public static <T> List<T> getList(String JSONString, Class<T> classOfT) {
		List<T> data = new ArrayList<T>();
		JSONArray array = null;

		try {
			array = new JSONArray(JSONString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int length = null == array ? 0 : array.length();

		if (null != array && length > 0) {
			// One Gson instance is reused for every element.
			Gson gson = new Gson();
			for (int i = 0; i < length; i++) {

				try {
					JSONObject object = array.getJSONObject(i);

					// Each element goes through its string form so Gson can bind it to classOfT.
					T entity = gson.fromJson(object.toString(), classOfT);
					data.add(entity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		return data;
	}

	/**
	 * Unlike the getters, Gson's parse errors are not caught here and reach the caller; null text
	 * gives null.
	 */
	public static <T> T getObject(String JSONString, Class<T> classOfT) {
		T entity = null;
		Gson gson = new Gson();
		entity = gson.fromJson(JSONString, classOfT);
		return entity;
	}

	/**
	 * Serializes the object with Gson's default settings.
	 */
	public static String getStringFromObject(Object object) {
		String result = "";
		Gson gson = new Gson();
		result = gson.toJson(object);
		return result;
	}
}
