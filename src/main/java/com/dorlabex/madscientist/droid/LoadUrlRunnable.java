/*
 * Loads the given URL, such as a javascript: call back into the page, in the activity's WebView
 * once posted to the UI thread.
 */
package com.dorlabex.madscientist.droid;

class LoadUrlRunnable implements Runnable {
	final JavaScriptInterface controller;
	final String url;

	LoadUrlRunnable(JavaScriptInterface controller, String url) {
		this.controller = controller;
		this.url = url;
	}

	@Override
	public void run() {
		controller.activity.getWebView().loadUrl(url);
	}
}
