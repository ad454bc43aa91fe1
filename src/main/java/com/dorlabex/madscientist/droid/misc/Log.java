/*
 * Passes verbose messages straight to android.util.Log with the same tag and text.
 */
package com.dorlabex.madscientist.droid.misc;

public class Log {

	public static void v(String tag, String message) {
		android.util.Log.v(tag, message);
	}
}
