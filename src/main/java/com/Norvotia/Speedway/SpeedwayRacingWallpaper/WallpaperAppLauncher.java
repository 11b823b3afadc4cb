/*
 * Both checks always return false. launch sends a plain ACTION_SET_WALLPAPER intent, leaving the
 * choice of handler to the system.
 */
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

import android.app.Activity;
import android.content.Intent;

/** The wallpaper app that can take over setting the wallpaper. None ships with this app. */
public final class WallpaperAppLauncher
{
	public static boolean prefersSetAsIntent() {
		return false;
	}

	public static boolean isAvailable() {
		return false;
	}

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
