/*
 * Robolectric tests that open the gallery and wait for the background loader by polling and
 * running the main looper. They check the thumbnails, the loader's tag rule, and the tap that
 * opens a photo. Each test starts with a fresh ImageLoader, so drawables cached by earlier tests
 * cannot satisfy its checks. openGallery and awaitDrawable are shared with Launch and
 * PhotoMenuTest.
 */
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	/**
	 * The asset folder that the gallery's photo file names are appended to.
	 */
	static final String PHOTOS = "Gallery179403/gallery_0/";

	/** Runs the main looper until the loader has set the view's drawable, or five seconds pass. */
	static void awaitDrawable(ImageView view) throws InterruptedException {
		// 500 rounds of 10 ms make the five-second limit. On timeout it returns quietly, so
		// callers assert the drawable afterwards.
		for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			// The decode runs on the loader's thread, but its result reaches the view only through
			// a post to the main looper, which runs here only when idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static RecyclerView openGallery() {
		Gallery179403 gallery = Robolectric.buildActivity(Gallery179403.class).setup().get();
		// Runs tasks posted during setup before the tests read the RecyclerView's children.
		shadowOf(Looper.getMainLooper()).idle();
		return gallery.findViewById(R.id.recycler);
	}

	@Before
	public void emptyLoaderCache() throws Exception {
		// The loader is one per app, and the app's static state outlives a test.
		java.lang.reflect.Field instance = ImageLoader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// With the field null, the next getInstance builds a new loader with an empty cache.
		instance.set(null, null);
	}

	@Test
	public void galleryShowsOneLoadedThumbnailPerPhotoInAGrid() throws Exception {
		RecyclerView recycler = openGallery();

		assertEquals("Speedway Racing Wallpaper", ((Gallery179403) recycler.getContext()).getTitle());
		assertTrue(recycler.getLayoutManager() instanceof GridLayoutManager);
		// Four child views are expected, one per photo file.
		assertEquals(4, recycler.getChildCount());
		for (int i = 0; i < 4; i++) {
			ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			awaitDrawable(thumbnail);
			assertNotNull(thumbnail.getDrawable());
		}
	}

	@Test
	public void loaderSetsDrawableOnlyWhileTheViewsTagNamesThePath() throws Exception {
		ImageLoader loader = ImageLoader.getInstance(RuntimeEnvironment.getApplication());
		ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
		ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
		recycled.setTag(PHOTOS + "photo_1.jpg");
		waiting.setTag(PHOTOS + "photo_2.jpg");

		// Both lookups miss after the reset, so each returns null and queues a decode; photo_1 is
		// decoded first.
		assertNull(loader.loadImage(PHOTOS + "photo_1.jpg", new ImageRequest(recycled, PHOTOS + "photo_1.jpg")));
		assertNull(loader.loadImage(PHOTOS + "photo_2.jpg", new ImageRequest(waiting, PHOTOS + "photo_2.jpg")));
		// Retagging before the posted callbacks run mimics a recycled view, so photo_1's result
		// finds another tag and is dropped.
		recycled.setTag(PHOTOS + "photo_3.jpg");
		// photo_1's post was queued first, so it has already run by the time waiting has its
		// drawable.
		awaitDrawable(waiting);

		// recycled keeps no drawable and its new tag, while waiting got photo_2 and had its tag
		// cleared.
		assertNull(recycled.getDrawable());
		assertEquals(PHOTOS + "photo_3.jpg", recycled.getTag());
		assertNull(waiting.getTag());
		// This lookup hits the cache and returns the very object shown, and the request is never
		// read on a hit.
		assertSame(waiting.getDrawable(), loader.loadImage(PHOTOS + "photo_2.jpg", null));
	}

	@Test
	public void tapOnSecondThumbnailOpensTheSecondPhoto() throws Exception {
		RecyclerView recycler = openGallery();

		// Child 1 is the second thumbnail.
		recycler.getChildAt(1).performClick();
		Intent started = shadowOf((Gallery179403) recycler.getContext()).getNextStartedActivity();
		assertEquals(Gallery179403_Content.class.getName(), started.getComponent().getClassName());
		// The -1 default tells a missing extra apart from index 0.
		assertEquals(1, started.getIntExtra("index_position", -1));

		// Building the content screen from the captured intent runs its onCreate with index 1,
		// which the test expects to name photo_2.jpg.
		Gallery179403_Content content = Robolectric.buildActivity(Gallery179403_Content.class, started).setup().get();
		ImageView photo = content.findViewById(R.id.photo);
		awaitDrawable(photo);
		// The same object means the screen's drawable came from the loader's cache for that path.
		assertSame(photo.getDrawable(), ImageLoader.getInstance(content).loadImage(PHOTOS + "photo_2.jpg", null));
	}
}
