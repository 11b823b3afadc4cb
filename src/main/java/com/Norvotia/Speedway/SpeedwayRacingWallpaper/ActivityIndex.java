/*
 * Finds where the activity's own class name sits in the list of class names that the activity
 * itself reports.
 */
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

import java.util.Arrays;

public final class ActivityIndex
{
	/** The position of the activity's class among its getActivityClasses(), -1 when absent. */
	public static int get(AndromoActivity activity) {
		return Arrays.asList(activity.getActivityClasses()).indexOf(activity.getClass().getName());
	}
}
