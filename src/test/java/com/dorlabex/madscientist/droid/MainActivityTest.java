/*
 * Robolectric tests that drive MainActivity and its web view with no real page behind it. setUp
 * builds the activity through resume and takes the object registered as "header", so each test can
 * call it as page script would. Shadows of the web view, the drawables and the main looper let the
 * tests read the last loaded URL and the drawable resource each view shows. They also move the
 * looper clock forward to watch the header banners rotate. finishPage returns the interface
 * registered as "jsif".
 */
package com.dorlabex.madscientist.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.dorlabex.madscientist.droid.HeaderController.HeaderLeftButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Must match MainActivity's URL. Route checks compare against TOP followed by "?_r=" and the
	 * route name.
	 */
	private static final String TOP = "https://game.example/";

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private WebView webView;
	/** What the page's script reaches as "header". */
	private HeaderController header;

	@Before
	public void setUp() {
		// setup() runs create, start and resume, so the header controller has already had
		// onResume.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		webView = activity.getWebView();
		// This is the same object MainActivity passed to addJavascriptInterface.
		header = (HeaderController)shadowOf(webView).getJavascriptInterface("header");
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private int drawableOf(int id) {
		// The resource id the background was created from, so tests compare against R.drawable ids
		// instead of images.
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}

	private void waitSeconds(int seconds) {
		// Moves the main looper clock on one second at a time and runs each task that falls due
		// along the way.
		for(int i = 0; i < seconds; ++i) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/** Plays the page's part: the page finished loading, and the script answers through "jsif". */
	private JavaScriptInterface finishPage(String url) {
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		return (JavaScriptInterface)shadowOf(webView).getJavascriptInterface("jsif");
	}

	@Test
	public void startRequestsTopPageWithBackButtonAndAdSlot() {
		// A fresh activity has loaded only the top page, shows the back button and keeps the ad
		// slot visible.
		assertEquals(TOP, shadowOf(webView).getLastLoadedUrl());
		assertEquals(HeaderLeftButton.BACK, view(R.id.btn_header_left).getTag());
		assertEquals(R.drawable.hd_btn_back, drawableOf(R.id.btn_header_left));
		assertEquals(View.VISIBLE, view(R.id.adview).getVisibility());
	}

	@Test
	public void setHeaderNormalShowsTitleImageOrDefault() {
		// Hiding the header and switching to mypage first lets the test check that setHeaderNormal
		// undoes both: the header shows again, the image tag is cleared and the back button
		// returns.
		header.hideHeader();
		header.setHeaderMypage();
		header.setHeaderNormal("hdr_battle");
		assertEquals(View.VISIBLE, view(R.id.header).getVisibility());
		assertEquals(R.drawable.hdr_battle, drawableOf(R.id.img_header));
		assertNull(view(R.id.img_header).getTag());
		assertEquals(HeaderLeftButton.BACK, view(R.id.btn_header_left).getTag());

		// A name with no matching drawable, and null, both fall back to hdr_default.
		header.setHeaderNormal("unknown");
		assertEquals(R.drawable.hdr_default, drawableOf(R.id.img_header));
		header.setHeaderNormal(null);
		assertEquals(R.drawable.hdr_default, drawableOf(R.id.img_header));
	}

	@Test
	public void setHeaderMypageShowsFirstBannerAndMailThenRotates() {
		header.setHeaderMypage();
		// The mypage header starts on hbn_030 and shows mail on the left button. Three seconds
		// later it has moved to hbn_001.
		assertEquals(R.drawable.hbn_030, drawableOf(R.id.img_header));
		assertEquals(R.drawable.hd_btn_mail, drawableOf(R.id.btn_header_left));
		waitSeconds(3);
		assertEquals(R.drawable.hbn_001, drawableOf(R.id.img_header));
	}

	@Test
	public void setHeaderBannerShowsFirstBannerAndBackAndRotates() {
		header.setHeaderMypage();
		header.setHeaderBanner();
		assertEquals(R.drawable.hbn_030, drawableOf(R.id.img_header));
		// Unlike mypage, the banner header keeps the back button.
		assertEquals(HeaderLeftButton.BACK, view(R.id.btn_header_left).getTag());
		waitSeconds(3);
		assertEquals(R.drawable.hbn_001, drawableOf(R.id.img_header));
	}

	@Test
	public void hideHeaderHidesIt() {
		header.hideHeader();
		assertEquals(View.GONE, view(R.id.header).getVisibility());
	}

	@Test
	public void rotationWrapsAndStopsWhilePaused() {
		header.setHeaderBanner();
		// Eighteen seconds is six three-second steps, from hbn_030 to hbn_031. One more step wraps
		// back to hbn_030, so the cycle has seven banners.
		waitSeconds(6 * 3);
		assertEquals(R.drawable.hbn_031, drawableOf(R.id.img_header));
		waitSeconds(3);
		assertEquals(R.drawable.hbn_030, drawableOf(R.id.img_header));

		// After pause, nine more seconds (three steps) leave the banner unchanged.
		controller.pause();
		waitSeconds(9);
		assertEquals(R.drawable.hbn_030, drawableOf(R.id.img_header));
	}

	@Test
	public void bannerClickLoadsItsRouteAndTitleClickLoadsNothing() {
		header.setHeaderBanner();
		waitSeconds(2 * 3);
		// Two steps from hbn_030 land on hbn_000, and clicking it loads the invite_top route.
		assertEquals(R.drawable.hbn_000, drawableOf(R.id.img_header));
		view(R.id.img_header).performClick();
		assertEquals(TOP + "?_r=invite_top", shadowOf(webView).getLastLoadedUrl());

		header.setHeaderNormal("hdr_help");
		// Loading TOP first means the last URL would change if the title image click loaded
		// anything.
		webView.loadUrl(TOP);
		view(R.id.img_header).performClick();
		assertEquals(TOP, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void leftButtonGoesBackOrOpensMail() {
		// With no history the button makes no goBack call. Two pushed entries make canGoBack true,
		// which gives exactly one call.
		view(R.id.btn_header_left).performClick();
		assertEquals(0, shadowOf(webView).getGoBackInvocations());
		shadowOf(webView).pushEntryToHistory(TOP);
		shadowOf(webView).pushEntryToHistory(TOP + "?_r=my_page");
		view(R.id.btn_header_left).performClick();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());

		header.setHeaderMypage();
		// On the mypage header the same button opens mail instead.
		view(R.id.btn_header_left).performClick();
		assertEquals(TOP + "?_r=mail_top", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void pageFinishedHidesAdForListedPagesAndWhenPageAsks() {
		// The ad is hidden when the top page or gacha_anim finishes loading, but it stays visible
		// for shop_top.
		finishPage(TOP);
		assertEquals(View.GONE, view(R.id.adview).getVisibility());
		finishPage(TOP + "?_r=gacha_anim");
		assertEquals(View.GONE, view(R.id.adview).getVisibility());

		JavaScriptInterface jsif = finishPage(TOP + "?_r=shop_top");
		assertEquals(View.VISIBLE, view(R.id.adview).getVisibility());
		// The page hides the ad by passing "true"; passing "false" leaves it as it is.
		jsif.setValue("false");
		assertEquals(View.VISIBLE, view(R.id.adview).getVisibility());
		jsif.setValue("true");
		assertEquals(View.GONE, view(R.id.adview).getVisibility());
	}

	@Test
	public void procAppAnswersWhichAppsAreInstalled() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "b";
		// Only package b is installed, so procApp("a,b") answers '0,1' in the same order. The
		// answer goes back by loading a javascript: URL that calls the page's procApp.
		shadowOf(activity.getPackageManager()).installPackage(installed);
		JavaScriptInterface jsif = finishPage(TOP + "?_r=shop_top");

		jsif.procApp("a,b");
		assertEquals("javascript:procApp('0,1')", shadowOf(webView).getLastLoadedUrl());
		webView.loadUrl(TOP);
		// A blank list loads nothing, so the last URL stays TOP.
		jsif.procApp(" ");
		assertEquals(TOP, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void logGoesToTheLog() {
		// Text logged from the page must reach the log at verbose level, unchanged.
		finishPage(TOP).log("hello from the page");
		boolean logged = false;
		for(ShadowLog.LogItem item : ShadowLog.getLogs()) {
			logged |= item.type == Log.VERBOSE && "hello from the page".equals(item.msg);
		}
		assertTrue(logged);
	}
}
