/*
 * Drives the app header from page JavaScript: its visibility, a title background chosen by name,
 * the left button, and a banner that cycles every three seconds. Each change looks up the view on
 * the activity and posts a small Runnable to the UI thread, because JavaScript interface calls
 * arrive on a background thread. The shown banner's drawable ID is stored as the header image's
 * Integer tag. Rotation reads that tag to find the next entry, and a tap reads it to choose a page
 * to load. Rotation runs on bannerRotateHandler; onResume and the banner setters restart it, and
 * onPause stops it.
 */
package com.dorlabex.madscientist.droid;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

public class HeaderController {
	private static final String TAG = HeaderController.class.getSimpleName();
	/**
	 * Banner drawables in display order; rotation wraps from the last entry back to the first.
	 */
	private static final int[] BANNER_ROTATE_LIST = new int[] {
		R.drawable.hbn_030,
		R.drawable.hbn_001,
		R.drawable.hbn_000,
		R.drawable.hbn_005,
		R.drawable.hbn_008,
		R.drawable.hbn_006,
		R.drawable.hbn_031
	};
	/**
	 * The starting banner, set by both banner headers, is the first list entry, so rotation begins
	 * at index 0.
	 */
	private static int DEFAULT_BANNER = BANNER_ROTATE_LIST[0];

	private final MainActivity activity;
	/**
	 * Bound to the looper of the thread that calls startRotatingBanner; BannerRotator reposts
	 * itself here, so clearing this queue ends the loop.
	 */
	Handler bannerRotateHandler;

	public HeaderController(MainActivity activity) {
		this.activity = activity;
		setHeaderLeftButton(HeaderLeftButton.BACK);
	}

	public void onResume() {
		startRotatingBanner();
	}

	public void onPause() {
		stopRotatingBanner();
	}

	private void startRotatingBanner() {
		// Clearing first keeps a restart from leaving an earlier rotation loop still posting.
		stopRotatingBanner();
		bannerRotateHandler = new Handler();
		bannerRotateHandler.postDelayed(new BannerRotator(this), 3 * 1000);
	}

	private void stopRotatingBanner() {
		if(bannerRotateHandler != null) {
			// A null token removes every pending callback and message, including the
			// self-reposting BannerRotator.
			bannerRotateHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Acts only when the header image's tag is an Integer found in the list; after setHeaderNormal
	 * leaves a null tag, the loop keeps firing but does nothing. Example: tag hbn_031 sits at
	 * index 6, and (6+1) % 7 = 0 selects hbn_030.
	 */
	final void rotateBanner() {
		View view = activity.findViewById(R.id.img_header);
		if(view != null) {
			int resId = getResourceIDFromTagForBanner(view.getTag());
			if(resId != -1) {
				int index = getCurrentBannerIndex(resId);
				if(index != -1) {
					++index;
					index = index % BANNER_ROTATE_LIST.length;
					setBGResourceForBanner(R.id.img_header, BANNER_ROTATE_LIST[index]);
				}
			}
		}
	}

	/**
	 * Linear search that returns -1 when the ID is not a banner.
	 */
	private int getCurrentBannerIndex(int resId) {
		for(int i = 0; i < BANNER_ROTATE_LIST.length; ++i) {
			if(BANNER_ROTATE_LIST[i] == resId) {
				return i;
			}
		}
		return -1;
	}

	@JavascriptInterface
	public void setHeaderNormal(String bgImageName) {
		Log.v(TAG, "setHeaderNormal: " + bgImageName);
		setVisibility(R.id.header, View.VISIBLE);
		// The null tag marks the header as not a banner, so rotation ticks and taps on the image
		// are ignored.
		setBGResource(R.id.img_header, getBGResourceIDForTitleImage(bgImageName), null);
		setHeaderLeftButton(HeaderLeftButton.BACK);
	}

	@JavascriptInterface
	public void setHeaderMypage() {
		Log.v(TAG, "setHeaderMypage");
		setVisibility(R.id.header, View.VISIBLE);
		setBGResourceForBanner(R.id.img_header, DEFAULT_BANNER);
		setHeaderLeftButton(HeaderLeftButton.MAIL);
		startRotatingBanner();
	}

	@JavascriptInterface
	public void setHeaderBanner() {
		Log.v(TAG, "setHeaderBanner");
		setVisibility(R.id.header, View.VISIBLE);
		setBGResourceForBanner(R.id.img_header, DEFAULT_BANNER);
		setHeaderLeftButton(HeaderLeftButton.BACK);
		startRotatingBanner();
	}

	@JavascriptInterface
	public void hideHeader() {
		Log.v(TAG, "hideHeader");
		setVisibility(R.id.header, View.GONE);
	}

	/**
	 * Finds the view on the calling thread and applies the change on the UI thread; a missing view
	 * is skipped silently.
	 */
	private void setVisibility(int id, int visibility) {
		View view = activity.findViewById(id);
		if(view != null) {
			activity.runOnUiThread(new VisibilityUpdater(this, view, visibility));
		}
	}

	private void setBGResource(int id, int resId, Object tagObj) {
		View view = activity.findViewById(id);
		if(view != null) {
			activity.runOnUiThread(new BackgroundUpdater(this, view, resId, tagObj));
		}
	}

	/**
	 * Uses the resource ID itself as the tag; rotateBanner and onClickHeaderImage read it back.
	 */
	private void setBGResourceForBanner(int id, int resId) {
		setBGResource(id, resId, resId);
	}

	private void setHeaderLeftButton(HeaderLeftButton btn) {
		// The button view's tag holds the enum constant rather than an Integer.
		setBGResource(R.id.btn_header_left, btn.getDrawableResourceID(), btn);
	}

	/**
	 * Matches the page name exactly; a null, unknown or differently cased name falls back to
	 * hdr_default.
	 */
	private int getBGResourceIDForTitleImage(String bgImageName) {
		int bgImageResourceID = R.drawable.hdr_default;
		if("hdr_address_henkou".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_address_henkou;
		}
		else if("hdr_aisaredo".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_aisaredo;
		}
		else if("hdr_allbum".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_allbum;
		}
		else if("hdr_avatar_shop".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_avatar_shop;
		}
		else if("hdr_battle".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_battle;
		}
		else if("hdr_charsel".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_charsel;
		}
		else if("hdr_closet".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_closet;
		}
		else if("hdr_coin_rireki".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_coin_rireki;
		}
		else if("hdr_coin_shop".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_coin_shop;
		}
		else if("hdr_freegold".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_freegold;
		}
		else if("hdr_help".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_help;
		}
		else if("hdr_hikitugi".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_hikitugi;
		}
		else if("hdr_hikitugi_touroku".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_hikitugi_touroku;
		}
		else if("hdr_info".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_info;
		}
		else if("hdr_item_shop".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_item_shop;
		}
		else if("hdr_kyara_shoukai".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_kyara_shoukai;
		}
		else if("hdr_login_bonus".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_login_bonus;
		}
		else if("hdr_mochimono".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_mochimono;
		}
		else if("hdr_namae_henkou".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_namae_henkou;
		}
		else if("hdr_otomodachi".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_otomodachi;
		}
		else if("hdr_password_henkou".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_password_henkou;
		}
		else if("hdr_reset".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_reset;
		}
		else if("hdr_route".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_route;
		}
		else if("hdr_toiawase".equals(bgImageName)) {
			bgImageResourceID = R.drawable.hdr_toiawase;
		}
		return bgImageResourceID;
	}

	private int getResourceIDFromTagForBanner(Object tagObj) {
		int resourceID = -1;
		// Any non-Integer tag, such as a HeaderLeftButton or null, yields -1.
		if(tagObj != null && tagObj instanceof Integer) {
			resourceID = ((Integer)tagObj).intValue();
		}
		return resourceID;
	}

	/**
	 * Maps the banner tagged on the view to the page name passed to loadPHP; a missing tag or an
	 * unlisted ID gives null.
	 */
	private String getPHPFromTagForBanner(Object tagObj) {
		String php = null;
		int resourceID = getResourceIDFromTagForBanner(tagObj);
		switch(resourceID) {
		case R.drawable.hbn_000:
			php = "invite_top";
			break;
		case R.drawable.hbn_001:
			php = "rkap_top";
			break;
		case R.drawable.hbn_005:
			php = "hitokoto_twitter";
			break;
		case R.drawable.hbn_006:
			php = "route_top.php";
			break;
		case R.drawable.hbn_008:
			php = "open_fbofficial";
			break;
		case R.drawable.hbn_030:
			php = "preregist_top";
			break;
		case R.drawable.hbn_031:
			php = "tapjoy_enter";
			break;
		}
		return php;
	}

	/**
	 * Click handler for the header image; it does nothing unless the image currently carries a
	 * listed banner tag.
	 */
	public void onClickHeaderImage(View view) {
		String php = getPHPFromTagForBanner(view.getTag());
		if(php != null) {
			activity.loadPHP(php);
		}
	}

	/**
	 * Left header button variants; each holds its drawable and forwards a click to its own
	 * activity handler.
	 */
	public enum HeaderLeftButton {
		BACK(R.drawable.hd_btn_back) {

			@Override
			public void onClick(View view, MainActivity activity) {
				activity.onClickModoru(view);
			}
		},
		MAIL(R.drawable.hd_btn_mail) {

			@Override
			public void onClick(View view, MainActivity activity) {
				activity.onClickMail(view);
			}
		};
		private final int drawableResourceID;

		HeaderLeftButton(int drawableResourceID) {
			this.drawableResourceID = drawableResourceID;
		}

		public int getDrawableResourceID() {
			return drawableResourceID;
		}

		public abstract void onClick(View view, MainActivity activity);
	}
}
