// Stand-in for the ad service's content ads: there is no ad to load, so the ad area stays empty.
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

public final class ContentAdLoader
{
	public static void load(Activity activity, LinearLayout adLayout) {
	}
}
