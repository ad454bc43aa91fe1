/*
 * Links page JavaScript and the app after each page load. It registers itself as the page object
 * jsif, sets the ad banner's visibility, and asks the page which apps to check. Java injects
 * javascript: URLs whose results come back through setValue and procApp, and procApp answers the
 * page with installed flags. Callbacks from JavaScript arrive on a background thread, so view and
 * WebView work is posted through HideAdRunnable and LoadUrlRunnable.
 */
package com.dorlabex.madscientist.droid;

import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.dorlabex.madscientist.droid.misc.MiscUtil;

class JavaScriptInterface {
	private final String tag;
	final MainActivity activity;

	public JavaScriptInterface(MainActivity activity) {
		// Uses the instance's own toString result as its log tag.
		this.tag = toString();
		this.activity = activity;
	}

	public void onPageFinished(String url) {
		activity.getWebView().addJavascriptInterface(this, "jsif");
		controlAd(url);
		controlApp();
	}

	private void controlApp() {
		activity.getWebView().loadUrl("javascript:jsif.procApp(getAppListAndroid())");
	}

	@JavascriptInterface
	public void procApp(String apps) {
		if(MiscUtil.isBlank(apps) == false) {
			StringBuilder sb = new StringBuilder();
			// Example: "a,b" with only b installed becomes "0,1" once the trailing comma is
			// removed.
			for(String appPkg : apps.split(",")) {
				sb.append(MiscUtil.isInstalled(appPkg) ? "1" : "0");
				sb.append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			loadUrlOnUIThread("javascript:procApp('" + sb.toString() + "')");
		}
	}

	private void loadUrlOnUIThread(String url) {
		if(activity != null) {
			activity.runOnUiThread(new LoadUrlRunnable(this, url));
		}
	}

	private void controlAd(String url) {
		// The URL rule applies first; the page's later answer through setValue can hide the banner
		// but never show it.
		int visibility = mustHideAd(url) ? View.GONE : View.VISIBLE;
		setVisibilityForAdBanner(visibility);
		activity.getWebView().loadUrl("javascript:jsif.setValue(mustHideAd())");
	}

	@JavascriptInterface
	public void setValue(String value) {
		Log.v(tag, "setValue(): value = " + value);
		if("true".equals(value)) {
			if(activity != null) {
				activity.runOnUiThread(new HideAdRunnable(this));
			}
		}
	}

	final void setVisibilityForAdBanner(int visibility) {
		activity.findViewById(R.id.adview).setVisibility(visibility);
	}

	private boolean mustHideAd(String url) {
		boolean must = false;
		// A blank URL keeps the ad visible; the exact home URL or any listed _r= route substring
		// anywhere in the URL hides it.
		if(MiscUtil.isBlank(url) == false) {
			if("https://game.example/".equals(url)) {
				must = true;
			}
			else if(url.indexOf("_r=scenario_top") >= 0) {
				must = true;
			} 
			else if(url.indexOf("_r=love_anim") >= 0) {
				must = true;
			} 
			else if(url.indexOf("_r=gacha_anim") >= 0) {
				must = true;
			}
			else if(url.indexOf("_r=renzoku_top") >= 0) {
				must = true;
			}
			else if(url.indexOf("_r=prologue") >= 0) {
				must = true;
			}
			else if(url.indexOf("_r=demo") >= 0) {
				must = true;
			}
			else if(url.indexOf("_r=kisekae_movie") >= 0) {
				must = true;
			}
			else if(url.indexOf("_r=my_page") >= 0) {
				must = true;
			}
		}
		return must;
	}

	@JavascriptInterface
	public void log(String message) {
		Log.v(tag, message);
	}
}
