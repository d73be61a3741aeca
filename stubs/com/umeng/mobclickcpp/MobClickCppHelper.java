// Stand-in for the Umeng analytics helper, which is not part of this project: it only logs.
package com.umeng.mobclickcpp;

import android.content.Context;
import android.util.Log;

public class MobClickCppHelper {
	private static final String TAG = "MobClickCppHelper";

	public static void loadLibrary() {
		Log.d(TAG, "loadLibrary (stand-in, nothing loaded)");
	}

	public static void init(Context context) {
		Log.d(TAG, "init " + context);
	}
}
