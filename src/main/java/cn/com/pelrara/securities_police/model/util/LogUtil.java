/*
 * Wraps android.util.Log behind one static switch: each method forwards the tag and message only
 * while isLogging is true. The switch starts as true and can be changed at runtime through
 * setIsLogging.
 */
package cn.com.pelrara.securities_police.model.util;

import android.util.Log;

public class LogUtil {

	private static boolean isLogging = true;

	public static boolean isLogging() {
		return isLogging;
	}

	public static void setIsLogging(boolean isLogging) {
		LogUtil.isLogging = isLogging;
	}

	public static void e(String tag, String Message) {
		if (isLogging) {
			Log.e(tag, Message);
		}
	}

	public static void d(String tag, String Message) {
		if (isLogging) {
			Log.e(tag, Message);
		}
	}

	public static void i(String tag, String Message) {
		if (isLogging) {
			Log.d(tag, Message);
		}
	}

	public static void w(String tag, String Message) {
		if (isLogging) {
			Log.w(tag, Message);
		}
	}

	public static void v(String tag, String Message) {
		if (isLogging) {
			Log.v(tag, Message);
		}
	}


}
