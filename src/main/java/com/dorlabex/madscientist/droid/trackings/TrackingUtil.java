package com.dorlabex.madscientist.droid.trackings;

import android.app.Activity;
import android.os.Bundle;

import com.dorlabex.madscientist.droid.misc.Log;

/**
 * Stand-in for the tracking services, which can't be had here: it only logs each event with the
 * activity's class name.
 */
public class TrackingUtil {
	private static final String TAG = TrackingUtil.class.getSimpleName();
	private static final TrackingUtil instance = new TrackingUtil();

	public static TrackingUtil inst() {
		return instance;
	}

	public void onCreate(Bundle savedInstanceState, Activity activity) {
		Log.v(TAG, "onCreate: " + activity.getClass().getSimpleName());
	}

	public void onStart(Activity activity) {
		Log.v(TAG, "onStart: " + activity.getClass().getSimpleName());
	}

	public void onStop(Activity activity) {
		Log.v(TAG, "onStop: " + activity.getClass().getSimpleName());
	}

	public void onResume(Activity activity) {
		Log.v(TAG, "onResume: " + activity.getClass().getSimpleName());
	}
}
