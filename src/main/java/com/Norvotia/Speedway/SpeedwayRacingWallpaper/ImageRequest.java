/*
 * Pairs a view with its path; ImageLoader reads only the view and matches the path against the
 * view's tag.
 */
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

import android.widget.ImageView;

/** The view that waits for an image, and the asset path of that image. */
public final class ImageRequest
{
	final ImageView imageView;
	final String path;

	public ImageRequest(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}
}
