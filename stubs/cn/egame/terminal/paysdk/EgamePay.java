// Stand-in for the Egame pay SDK, which is not part of this project: billing is not rebuilt, so
// pay() always answers unpaid; exit() shows a plain confirm dialog.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	private static final String TAG = "EgamePay";
	/** The error code that pay() reports: no billing service is reachable. */
	public static final int ERROR_NO_SERVICE = -1;

	public static void init(Activity activity) {
		Log.d(TAG, "init " + activity);
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.d(TAG, "pay " + params + ": unpaid, no billing service");
		listener.payFailed(params, ERROR_NO_SERVICE);
	}

	public static void exit(Activity activity, final EgameExitListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage("Exit the game?")
				.setPositiveButton("Exit", (dialog, which) -> listener.exit())
				.setNegativeButton("Cancel", (dialog, which) -> listener.cancel())
				.show();
	}

	public static void moreGame(Activity activity) {
		Log.d(TAG, "moreGame " + activity);
	}
}
