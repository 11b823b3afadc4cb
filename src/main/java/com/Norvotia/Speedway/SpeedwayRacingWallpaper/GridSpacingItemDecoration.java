/*
 * Converts a dp gap to pixels once and gives every item the same inset on all four sides, so two
 * neighbours add up to the full gap while the outer edges get half.
 */
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Keeps the given number of dp between neighbouring grid items, half of it on each side. */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
{
	private final int halfSpace;

	public GridSpacingItemDecoration(Context context, int spaceDp) {
		// For example, 8 dp at density 2.0 gives 16 px, which is 8 px per side; 3 dp at density
		// 1.5 gives 2.25, which rounds to 2.
		halfSpace = Math.round(spaceDp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
	}
}
