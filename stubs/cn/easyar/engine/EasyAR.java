/*
 * Stand-in for the EasyAR engine, which no registry serves: its licence check, which refuses
 * every key here.
 */
package cn.easyar.engine;

import android.app.Activity;
import android.util.Log;

public class EasyAR {
	public static boolean initialize(Activity activity, String key) {
		Log.e("EasyAR", "licence key refused: " + key);
		return false;
	}
}
