/*
 * Applies a stored visibility value to a view when run; HeaderController posts it to the UI thread
 * so the change happens there.
 */
package com.dorlabex.madscientist.droid;

import android.view.View;

class VisibilityUpdater implements Runnable {
	final HeaderController controller;
	final View view;
	final int visibility;

	VisibilityUpdater(HeaderController controller, View view, int visibility) {
		this.controller = controller;
		this.view = view;
		this.visibility = visibility;
	}

	@Override
	public void run() {
		view.setVisibility(visibility);
	}
}
