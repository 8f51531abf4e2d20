/*
 * Converts between JSON text and Java objects with Gson; each method creates its own Gson
 * instance, and getList uses org.json first to split the array.
 */
package cn.com.syrerel.modern.http;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper
{
	private final static String TAG = "JSONHelper";

	/**
	 * Array转list
	 * @param JSONString 结果是数组的JsonArray
	 */
	public static <T> ArrayList<T> getList(String JSONString, Class<T> classOfT)
	{
		// Invalid array text is logged and yields an empty list, never null.
		ArrayList<T> data = new ArrayList<T>();
		JSONArray array = null;
		try
		{
			array = new JSONArray(JSONString);
		}
		catch (JSONException e)
		{
			Log.e(TAG, "Error in getList - " + e);
		}

		if (array != null && array.length() > 0)
		{
			Gson gson = new Gson();
	        for(int i = 0; i < array.length(); i++)
			{
	        	JSONObject object;
				try
				{
					// Elements that are not JSON objects are logged and skipped, so the list can
					// be shorter than the array.
					object = array.getJSONObject(i);
					// Gson exceptions are not caught here and propagate out of getList.
					T entity = gson.fromJson(object.toString(), classOfT);
					data.add(entity);
				}
				catch (JSONException e)
				{
					Log.e(TAG, "Error in getList - " + e);
				}

			}
		}

        return data;
	}

    /**
     * json转object
     * @param JSONString 结果是对象的JsonObject
     */
	public static <T> T getObject(String JSONString, Class<T> classOfT){
		Gson gson = new Gson();
		// Gson exceptions propagate to the caller; HttpJsonToData catches them and reports a JSON
		// format error.
		T entity = gson.fromJson(JSONString, classOfT);
		return entity;
	}

	/**
	 * 从bean到json
	 */
	public static String getStringFromObject(Object src){
		Gson gson = new Gson();
		String result = gson.toJson(src);
		return result;
	}
}
