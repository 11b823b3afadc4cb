// Stand-in for the ad service: no ad network is configured ("none"), so no ad is enabled.
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

import android.content.Context;

public class AdHelper
{
	public boolean isAdEnabled(Context context, String network) {
		return false;
	}
}
