// Small replacement for the Java/native message bridge, which is not part of this project. The
// native game calls ReceiveNativeMessage with {"method": name, "params": {...}}; the stored
// receiver's public method of that name is called with the params. Messages to the native game go
// out the same way through SendNativeMessage.
package com.easyndk.classes;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidNDKHelper {
	private static final String TAG = "AndroidNDKHelper";
	private static Object s_receiver = null;

	private static native void SendNativeMessage(String json);

	public static void SetNDKReciever(Object receiver) {
		s_receiver = receiver;
	}

	public static void ReceiveNativeMessage(String json) {
		try {
			JSONObject message = new JSONObject(json);
			s_receiver.getClass().getMethod(message.getString("method"), JSONObject.class)
					.invoke(s_receiver, message.optJSONObject("params"));
		} catch (Exception e) {
			Log.e(TAG, "cannot deliver " + json, e);
		}
	}

	public static void SendMessageWithParameters(String methodName, JSONObject params) {
		try {
			JSONObject message = new JSONObject();
			message.put("method", methodName);
			message.put("params", params);
			SendNativeMessage(message.toString());
		} catch (JSONException e) {
			Log.e(TAG, "cannot send " + methodName, e);
		}
	}
}
