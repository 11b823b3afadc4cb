/*
 * Builds the photo screen. The base class sets the layout and title, and then the photo path taken
 * from the intent goes to the shared ImageLoader. The photo shows at once when it is cached, or
 * later through the loader's posted callback.
 */
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the photo at the "index_position" extra of R.array.Gallery179403_photo_files. */
public class Gallery179403_Content extends AndromoActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must run before findViewById, because it sets the content view that holds R.id.photo.
		initViews();

		String[] photos = getResources().getStringArray(R.array.Gallery179403_photo_files);
		// A missing extra gives index 0, the first file name; an index outside the array throws.
		String photo = "Gallery179403/gallery_0/" + photos[getIntent().getIntExtra("index_position", 0)];

		ImageView view = findViewById(R.id.photo);
		// The tag records the path this view waits for, and the loader's callback checks it before
		// setting the drawable.
		view.setTag(photo);

		final BitmapDrawable value = ImageLoader.getInstance(this).loadImage(photo, new ImageRequest(view, photo));

		// On a cache hit nothing is queued, so the tag is cleared here instead of in the callback.
		if (value != null) {
			view.setImageDrawable(value);
			view.setTag(null);
		}
	}

	@Override
	final protected String getActivityTitle() {
		return getString(R.string.Gallery179403_activity_title);
	}

	@Override
	final public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	final protected String getActivityType() {
		return "Photo Content";
	}

	@Override
	final protected void loadContentView() {
		setContentView(R.layout.photo_content_main);
	}

	/**
	 * With this and isAdsAllowed both false, initViews never calls initAds on this screen.
	 */
	@Override
	final protected boolean hasAds() {
		return false;
	}

	@Override
	final protected boolean isAdsAllowed() {
		return false;
	}
}
