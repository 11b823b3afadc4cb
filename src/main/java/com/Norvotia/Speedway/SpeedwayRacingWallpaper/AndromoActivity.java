/*
 * Subclasses supply the title, layout and ad flags as abstract hooks, and initViews() runs them in
 * a fixed order: content first, then title, then ads.
 */
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. A screen calls initViews() from onCreate, which sets its content
 * view and title, and its ads where it has them and they are allowed.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
	protected abstract String getActivityTitle();

	/**
	 * Public because ActivityIndex reads it to find a screen's place by class name.
	 */
	public abstract String[] getActivityClasses();

	protected abstract String getActivityType();

	protected abstract void loadContentView();

	protected abstract boolean hasAds();

	protected abstract boolean isAdsAllowed();

	protected void initViews() {
		loadContentView();
		setTitle(getActivityTitle());

		// Both flags must be true before initAds is called.
		if (hasAds() && isAdsAllowed()) {
			initAds();
		}
	}

	/**
	 * Empty here, so a screen that has ads must override it for any to appear.
	 */
	public void initAds() {
	}
}
