/*
 * Advances the header banner one step, then reposts itself on the controller's handler three
 * seconds later, forming a repeating loop.
 */
package com.dorlabex.madscientist.droid;

class BannerRotator implements Runnable {
	final HeaderController controller;

	BannerRotator(HeaderController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.rotateBanner();
		controller.bannerRotateHandler.postDelayed(this, 3 * 1000);
	}
}
