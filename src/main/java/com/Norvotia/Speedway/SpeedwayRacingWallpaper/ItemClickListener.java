/*
 * Callback that receives the adapter position of a tapped item.
 */
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

public interface ItemClickListener
{
	void onItemClick(int position);
}
