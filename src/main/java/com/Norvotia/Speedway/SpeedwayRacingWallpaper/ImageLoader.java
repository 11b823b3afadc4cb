/*
 * One loader per process, built on the application context, keeps up to 32 decoded drawables keyed
 * by asset path. loadImage returns a cache hit directly. On a miss it queues a decode on a single
 * background thread, caches the result and posts it to the main looper. There the request's view
 * gets the drawable only if its tag still equals the path, so callers set the tag before calling
 * and treat null as pending.
 */
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads asset images. A cached drawable is returned at once; otherwise the asset is decoded off
 * the main thread and set on the request's view only while the view's tag still names the path.
 */
public final class ImageLoader
{
	/**
	 * Static, so the loader and its cache outlive any activity; GalleryTest resets this field
	 * through reflection.
	 */
	private static ImageLoader instance = null;

	private final Context context;
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(32);
	/**
	 * A single thread decodes in queue order, one at a time; two misses for the same path both
	 * decode.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that two threads calling at once cannot create two loaders.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton never holds an activity.
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	public BitmapDrawable loadImage(final String assetPath, final ImageRequest request) {
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}

		executor.execute(new Runnable() {
			public void run() {
				InputStream in = null;
				try {
					in = context.getAssets().open(assetPath);
					final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
					// Stored from the worker thread; LruCache locks its own methods, so
					// main-thread lookups can run meanwhile.
					cache.put(assetPath, drawable);

					mainHandler.post(new Runnable() {
						public void run() {
							// The view may have been recycled for another path meanwhile.
							if (assetPath.equals(request.imageView.getTag())) {
								request.imageView.setImageDrawable(drawable);
								request.imageView.setTag(null);
							}
						}
					});
				} catch (IOException e) {
					// A missing asset is neither cached nor posted, so the view keeps its tag and
					// stays empty.
					e.printStackTrace();
				} finally {
					try {
						if (in != null) in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Null means the drawable will arrive later through the posted callback.
		return null;
	}
}
