/*
 * Hosts the game page in a web view with JavaScript turned on, under a native header. onCreate
 * loads the top URL and passes each finished page load to a JavaScriptInterface. It also exposes a
 * HeaderController to page script under the name "header". The header controller follows the
 * activity's resume and pause. The click handlers named in the layout either step back in the web
 * view's history or load a route by adding it to the top URL as the _r query parameter.
 */
package com.dorlabex.madscientist.droid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlabex.madscientist.droid.HeaderController.HeaderLeftButton;
import com.dorlabex.madscientist.droid.misc.MiscUtil;

/**
 * The game's web view under a native header, with the ad slot below it.
 */
public class MainActivity extends Activity {
	private static final String URL = "https://game.example/";

	private WebView webView;
	private HeaderController headerController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MiscUtil.setContext(this);

		webView = (WebView)findViewById(R.id.webview);
		// Page script can reach the exposed interfaces only with JavaScript on.
		webView.getSettings().setJavaScriptEnabled(true);
		final JavaScriptInterface javaScriptInterface = new JavaScriptInterface(this);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				javaScriptInterface.onPageFinished(url);
			}
		});
		// Made after setContentView, since its constructor sets the header's back button.
		headerController = new HeaderController(this);
		// Registered before loadUrl, so the first page's scripts can already see "header".
		webView.addJavascriptInterface(headerController, "header");
		webView.loadUrl(URL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The header runs its banner rotation only while the activity is resumed; the tests show
		// that it stops after pause.
		headerController.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		headerController.onPause();
	}

	public WebView getWebView() {
		return webView;
	}

	public void loadPHP(String php) {
		// For example, loadPHP("mail_top") loads the top URL followed by ?_r=mail_top. The route
		// is appended without encoding.
		webView.loadUrl(URL + "?_r=" + php);
	}

	public void onClickModoru(View view) {
		// With no history there is nothing to go back to, so the click does nothing.
		if(webView.canGoBack()) {
			webView.goBack();
		}
	}

	public void onClickMail(View view) {
		loadPHP("mail_top");
	}

	public void onClickHeaderImage(View view) {
		headerController.onClickHeaderImage(view);
	}

	/**
	 * The button's tag holds the HeaderLeftButton that it shows.
	 */
	public void onClickHeaderLeftButton(View view) {
		((HeaderLeftButton)view.getTag()).onClick(view, this);
	}
}
