/*
 * Robolectric tests of the gallery's long-press menu. They cover its two items and "Set as
 * wallpaper", which copies the photo into public Pictures storage, registers it with the media
 * store and offers it through a chooser. They also cover the storage permission flow with its
 * rationale dialog, the one-time wallpaper-changed toast, and Share handing out a
 * FileAssetProvider URI. Expected bytes are always read straight from the assets.
 */
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest
{
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * The folder that copies are written to, named like the app's title.
	 */
	private final File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Speedway Racing Wallpaper");

	/**
	 * JUnit builds a new instance per test method, so every test opens its own gallery here.
	 */
	private final RecyclerView recycler = GalleryTest.openGallery();
	private final Gallery179403 gallery = (Gallery179403) recycler.getContext();

	/** The context menu that a long press on the thumbnail at this position builds. */
	private ContextMenuBuilder menuFor(int position) {
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		// Asking the thumbnail's view to fill the menu runs the same code a long press would,
		// without any touch event.
		recycler.getChildAt(position).createContextMenu(menu);
		return menu;
	}

	/**
	 * Reads a photo straight from the assets, giving the bytes that copied or shared data must
	 * match.
	 */
	private byte[] asset(String file) throws Exception {
		try (InputStream in = gallery.getAssets().open(GalleryTest.PHOTOS + file)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void longPressOffersSetAsWallpaperAndShare() {
		ContextMenuBuilder menu = menuFor(2);

		assertEquals("Photo", menu.getHeaderTitle().toString());
		assertEquals(2, menu.size());
		// Both items have item id 2, so only their group ids, 1 and 3, tell them apart.
		assertEquals(1, menu.getItem(0).getGroupId());
		assertEquals(2, menu.getItem(0).getItemId());
		assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
		assertEquals(3, menu.getItem(1).getGroupId());
		assertEquals(2, menu.getItem(1).getItemId());
		assertEquals("Share", menu.getItem(1).getTitle().toString());
	}

	@Test
	public void setAsWallpaperCopiesThePhotoAndOffersItToTheSetAsChooser() throws Exception {
		// Granting the permission up front makes the copy happen at once instead of a permission
		// request.
		shadowOf(gallery.getApplication()).grantPermissions(WRITE);
		MenuItem setAs = menuFor(1).getItem(0);

		assertTrue(gallery.onContextItemSelected(setAs));
		// Position 1 copies photo_2.jpg, and the first copy takes the plain name wallpaper.jpg.
		assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(new File(saved, "wallpaper.jpg").toPath()));
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		// The chooser carries the real intent in EXTRA_INTENT.
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		// The copy's file path is inserted into the media store's DATA column.
		assertEquals(new File(saved, "wallpaper.jpg").getPath(),
				shadowOf(gallery.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
		// With no cursor set, the lookup finds no row, so the inserted row's URI is used; /1 is
		// the id the shadow resolver gives its first insert.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getData().toString());
		// Both grant flags let the receiving app read and write the URI.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, attach.getFlags());
		// A media scan broadcast is sent for the new file too.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(gallery.getApplication()).getBroadcastIntents().get(0).getAction());

		// A second copy gets its own name; a row that the media store already has is found.
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
		row.setResults(new Object[][]{{7}});
		// A one-row cursor with _ID 7 makes the media store lookup succeed, so that row's URI is
		// used.
		shadowOf(gallery.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		gallery.onContextItemSelected(setAs);
		// wallpaper.jpg already exists, so the second copy is numbered wallpaper1.jpg.
		assertTrue(new File(saved, "wallpaper1.jpg").exists());
		Intent again = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", again.getData().toString());
	}

	@Test
	public void setAsWallpaperAsksForStorageFirst() throws Exception {
		MenuItem setAs = menuFor(0).getItem(0);

		// Without the permission, selecting asks for it with request code 2 and copies nothing
		// yet.
		gallery.onContextItemSelected(setAs);
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		// A denied result leaves no file.
		gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertFalse(new File(saved, "wallpaper.jpg").exists());
		// A grant with the same request code resumes the pending copy of photo_1.jpg, the photo at
		// position 0.
		gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(new File(saved, "wallpaper.jpg").toPath()));

		// Where the rationale is due, only the dialog's positive button asks.
		Object asked = shadowOf(gallery).getLastRequestedPermission();
		// This makes shouldShowRequestPermissionRationale return true, so the gallery shows the
		// dialog instead of asking.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		gallery.onContextItemSelected(setAs);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(gallery.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button made no request, so the last request record is still the same
		// object.
		assertSame(asked, shadowOf(gallery).getLastRequestedPermission());
		gallery.onContextItemSelected(setAs);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button asked again, creating a new request record with code 2.
		assertNotSame(asked, shadowOf(gallery).getLastRequestedPermission());
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void wallpaperSetHereShowsTheToastOnce() {
		shadowOf(gallery.getApplication()).grantPermissions(WRITE);
		// With activity checks on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, which the next step relies on.
		shadowOf(gallery.getApplication()).checkActivities(true);

		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// Idling delivers the broadcast, which is queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// A wallpaper change that the gallery did not start shows no toast.
		assertEquals(0, ShadowToast.shownToastCount());

		// No activity takes the chooser, so the wallpaper is set here.
		gallery.onContextItemSelected(menuFor(0).getItem(0));
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Two change broadcasts after one set still give a single toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheProvidersUriWhichHandsBackThePhoto() throws Exception {
		// Item 1 is Share, and true means the gallery handled it.
		assertTrue(gallery.onContextItemSelected(menuFor(3).getItem(1)));

		Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The authority is the provider's class name and the path is the asset path, which
		// FileAssetProvider strips of its leading slash.
		assertEquals("content://com.Norvotia.Speedway.SpeedwayRacingWallpaper.provider.FileAssetProvider/Gallery179403/gallery_0/photo_4.jpg", stream.toString());
		// Opening the stream goes through the provider's openAssetFile, so this checks the
		// provider as well as the intent.
		try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(asset("photo_4.jpg"), in.readAllBytes());
		}
	}
}
