/*
 * Builds the gallery through setup() and waits for each visible thumbnail with
 * GalleryTest.awaitDrawable. It prints each thumbnail's size and load state, then draws the
 * window's decor view into a bitmap and saves it as a PNG. It asserts nothing, so it fails only on
 * exceptions, such as a missing target folder.
 */
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host (Robolectric) as the launcher would, prints what the gallery shows
 * and writes a screenshot to target/gallery.png. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void launch() throws Exception {
		Gallery179403 gallery = Robolectric.buildActivity(Gallery179403.class).setup().get();
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		System.out.println("Title: " + gallery.getTitle());
		for (int i = 0; i < recycler.getChildCount(); i++) {
			ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			// A thumbnail still empty after five seconds prints "empty" instead of failing.
			GalleryTest.awaitDrawable(thumbnail);
			// The sizes come from layout, so 0x0 would mean the thumbnail was never measured.
			System.out.println("Thumbnail " + i + ": " + thumbnail.getWidth() + "x" + thumbnail.getHeight()
					+ (thumbnail.getDrawable() != null ? ", loaded" : ", empty"));
		}

		// NATIVE graphics mode on the class is what makes draw produce real pixels; createBitmap
		// throws if the decor view has zero width or height.
		View decor = gallery.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/gallery.png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/gallery.png");
	}
}
