/*
 * Always reports false, so "Set as wallpaper" is never turned off.
 */
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

/** Whether this app offers "Set as wallpaper": it does. */
public final class WallpaperPolicy
{
	public static boolean isSetAsDisabled() {
		return false;
	}
}
