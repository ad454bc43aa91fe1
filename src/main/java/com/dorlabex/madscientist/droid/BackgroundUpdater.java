/*
 * Sets a view's background drawable and then its tag when run; HeaderController posts it to the UI
 * thread, and the tag records which banner is showing.
 */
package com.dorlabex.madscientist.droid;

import android.view.View;

class BackgroundUpdater implements Runnable {
	final HeaderController controller;
	final View view;
	final int backgroundResourceID;
	final Object tag;

	BackgroundUpdater(HeaderController controller, View view, int backgroundResourceID, Object tag) {
		this.controller = controller;
		this.view = view;
		this.backgroundResourceID = backgroundResourceID;
		this.tag = tag;
	}

	@Override
	public void run() {
		view.setBackgroundResource(backgroundResourceID);
		view.setTag(tag);
	}
}
