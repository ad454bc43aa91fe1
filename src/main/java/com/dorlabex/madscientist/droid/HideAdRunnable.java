/*
 * Hides the ad banner view; it is posted to the UI thread when page JavaScript reports that the ad
 * must be hidden.
 */
package com.dorlabex.madscientist.droid;

import android.view.View;

class HideAdRunnable implements Runnable {
	final JavaScriptInterface controller;

	HideAdRunnable(JavaScriptInterface controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.setVisibilityForAdBanner(View.GONE);
	}
}
