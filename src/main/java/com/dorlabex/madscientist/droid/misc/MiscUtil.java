package com.dorlabex.madscientist.droid.misc;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Random;

public class MiscUtil {
	private static final Random random = new Random();
	/**
	 * Handed in by MainActivity at start; isInstalled asks its package manager.
	 */
	private static Context context;

	public static void setContext(Context context) {
		MiscUtil.context = context.getApplicationContext();
	}

	/**
	 * True for null, empty or only white space.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * A random int from 0 to n - 1.
	 */
	public static int rand(int n) {
		return random.nextInt(n);
	}

	public static boolean isInstalled(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch(PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
