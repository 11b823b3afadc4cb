/*
 * Shows a grid of photo thumbnails read from bundled assets under Gallery179403/gallery_0, and
 * lets the user open a photo's detail screen, share it, or use it as wallpaper. onCreate sizes
 * square thumbnails from the display and builds a PhotoAdapter that loads each thumbnail through
 * ImageLoader. It also registers a receiver for wallpaper-changed broadcasts, which onDestroy
 * unregisters. A tap starts the detail activity with the position, and a long press opens a
 * context menu whose item id carries the position and whose group id selects the action. "Set as"
 * first secures write-storage permission, keeping the position in pendingPosition so the
 * permission callback can resume. It then either streams the asset to WallpaperManager or copies
 * it into Pictures and offers it to other apps through a chooser.
 */
package com.Norvotia.Speedway.SpeedwayRacingWallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("all")
public class Gallery179403 extends AndromoActivity implements ItemClickListener
{
	/**
	 * Evaluated once when the class loads; static so the static ThumbnailHolder can read it when
	 * deciding whether to attach a context menu and add the "set as" item.
	 */
	static private boolean setAsEnabled  = !WallpaperPolicy.isSetAsDisabled();
	/**
	 * Nothing in this class reassigns it, so the share item is always offered and every holder
	 * registers a context menu.
	 */
	static private boolean shareEnabled  = true;

	/**
	 * Chosen in onCreate from layoutType and kept so the RecyclerView and this field refer to the
	 * same manager.
	 */
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	/**
	 * -1 means not yet known; onCreate fills it once from ActivityIndex.get.
	 */
	int photoIndex = -1;

	private int lastIndex = -1;
	/**
	 * Set to true just before setStream is called and cleared on IOException or by the receiver
	 * after it shows the success toast. Broadcasts arriving while it is false show nothing.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Held in a final field so the instance registered in onCreate is the same one unregistered in
	 * onDestroy.
	 */
	final private WallpaperChangeReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Set to 2 before any permission request; onRequestPermissionsResult only resumes the
	 * wallpaper action for case 2, so the two values must stay equal.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position saved before the asynchronous permission prompt, because the answer arrives
	 * later in onRequestPermissionsResult with no position of its own.
	 */
	private int pendingPosition;

	/**
	 * Shared by all instances of the activity; only hasAds consults it.
	 */
	private static final AdHelper adHelper = new AdHelper();

	private int thumbnailSize = 0; /* width and height of the thumbnails in list item */
	private int columnCount = 0; /* number of columns we'll display */

	/**
	 * Fixed to grid, which makes onCreate use a GridLayoutManager with columnCount columns and add
	 * spacing between items.
	 */
	private int layoutType = PhotoAdapter.TYPE_GRID;

	protected RecyclerView recyclerView;

	/**
	 * Static nested adapter that keeps no reference to the activity. It reads the file names once
	 * and, for each position, asks ImageLoader for the thumbnail of the matching asset.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		private ImageLoader imageLoader = null;
        /**
         * Values compared against layoutType in onCreate; the adapter itself inflates the same
         * entry layout for every view type.
         */
        private static final int TYPE_LIST = 0;
        private static final int TYPE_GRID = 1;

		/**
		 * Adapter positions are later passed to getPhotoPath, which indexes
		 * R.array.Gallery179403_photo_files. That array therefore needs at least as many entries
		 * as this one, or getPhotoPath throws ArrayIndexOutOfBoundsException.
		 */
		int photoFilesArrayId = R.array.Gallery179403_photo_index_files;

        Resources resources;
		String[] photoFiles;

		// The LayoutInflater just translates an XML layout into the View objects described within.
		private final LayoutInflater inflater;

		private ItemClickListener clickListener;
		private int thumbnailWidth;

		/**
		 * tWidth becomes the side length of every square thumbnail; l receives taps forwarded by
		 * each holder.
		 */
		public PhotoAdapter(Context context, int tWidth, ItemClickListener l) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);

			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);

			thumbnailWidth = tWidth;
            clickListener = l;
		}

		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
            private ItemClickListener listener;

            /**
             * Click handling is always registered, but the context menu is only registered when at
             * least one menu action is enabled. The thumbnail is forced to a size by size square.
             */
            public ThumbnailHolder(View v, int size, ItemClickListener l) {
				super(v);

                this.listener = l;

				v.setOnClickListener(this);

				// Mark this view as a container for a context menu.
				if (setAsEnabled || shareEnabled)
				{
					v.setOnCreateContextMenuListener(this);
				}

				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null) thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			}

			// Forward clicks to the ItemClickListener if we've been provided one
			@Override
			public final void onClick(View v) {
				if (listener != null) {
					// getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the item
					// changed before layout; the value is forwarded unchanged.
					int pos = getAdapterPosition();
					listener.onItemClick(pos);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
			{
				// The position becomes the menu item id, and onContextItemSelected reads it back
				// with getItemId; NO_POSITION there falls through to the superclass.
				int pos = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (setAsEnabled)
				{
					// Group Menu.FIRST and group Menu.NONE + 3 (3) must match case Menu.FIRST and
					// case 3 in onContextItemSelected. The item id carries the adapter position.
					menu.add(Menu.FIRST, pos, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled)
				{
					menu.add(Menu.NONE + 3, pos, Menu.NONE, R.string.photo_context_menu_share);
				}
            }
		}

		@Override
		final public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches the view itself; the parent is
			// passed only so the layout params resolve.
			View v = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailHolder(v, thumbnailWidth, clickListener);
		}

		// Called by RecyclerView to display the data at the specified position. This method should update the
		// contents of the itemView to reflect the item at the given position.
		@Override
			final public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			ThumbnailHolder holder = ((ThumbnailHolder) viewHolder);

			if (holder != null && holder.thumbnail != null) {
				// Same asset prefix as getPhotoPath, relative to the assets root, e.g. entry
				// "car.jpg" gives "Gallery179403/gallery_0/car.jpg".
				String photo = "Gallery179403/gallery_0/" + photoFiles[i];
				ImageRequest r = new ImageRequest(holder.thumbnail, photo);
				// The tag is set to the path before loading and cleared only when a drawable comes
				// back at once. After this method, a non-null tag means no drawable was returned
				// here.
				holder.thumbnail.setTag(photo);

				final BitmapDrawable value = imageLoader.loadImage(photo, r);

				// On a null result the view keeps whatever drawable it already had.
				if (value != null) {
					holder.thumbnail.setImageDrawable(value);
					holder.thumbnail.setTag(null);
				}
			}
		}
		// Return the size of your data set (invoked by the layout manager)
		@Override
		final public int getItemCount() {
			return photoFiles.length;
		}
	}

	/**
	 * Non-static inner class so it can read and clear the activity's wallpaperPending flag.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		final public void onReceive(Context context, Intent intent) {
			// The success toast appears only after a change this activity started through
			// setStream.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent shareIntent = null;
		int groupId = item.getGroupId();

		// The item id is the adapter position stored when the menu was built.
		final int pos = item.getItemId();
		if (pos == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		// Group ids match the menu.add calls in ThumbnailHolder: Menu.FIRST for "set as" and 3 for
		// share. Group 2 is consumed without any action.
		switch (groupId) {
			case Menu.FIRST:
				if (setAsEnabled) {
					// The request code and position are stored before prompting, because the
					// result is delivered later to onRequestPermissionsResult.
					permissionRequestCode = 2;

					pendingPosition = pos;

					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// A rationale dialog is shown when the user has denied before. Both
						// buttons share onConfirm, but only the positive button requests the
						// permission, so cancel ends the action silently.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener onConfirm = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int button) {
									if (button == AlertDialog.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Gallery179403.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
									}
								}
							};
							new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onConfirm).setNegativeButton(android.R.string.cancel, onConfirm).create().show();
						} else {
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}
					} else {
						// permission has been granted, continue as usual
						setAsWallpaper(pendingPosition);
					}

				}
				// Returns true even while the permission is pending or set-as is disabled, so the
				// menu event counts as handled.
				return true;
			case 2:
				return true;
			case 3:
				if (shareEnabled) {
					// A null intent, from share being disabled or an empty path, means nothing is
					// started.
					shareIntent = getShareIntent(pos);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	// Sets the wallpaper directly with setStream() on old devices, otherwise goes through the "set as" chooser
	private void setAsWallpaper(int position)
	{
		if (!setAsEnabled) {
			return;
		}

		int currentAPIVersion = Build.VERSION.SDK_INT;

		// Only pre-Gingerbread devices without a launcher preference take the direct path;
		// everything else goes through openSetAsIntent.
		if (currentAPIVersion < Build.VERSION_CODES.GINGERBREAD && !WallpaperAppLauncher.prefersSetAsIntent())
		{
			String photo = getPhotoPath(position);

			if (photo != "")
			{
				try
				{
					// Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
					// setStream causes finds it true.
					wallpaperPending = true;
					InputStream is = getResources().getAssets().open(photo);

					WallpaperManager wpm = WallpaperManager.getInstance(this);
					try {
						wpm.setStream(is);
					} finally {
						// Closes the asset stream in finally even when setStream throws; the
						// IOException still reaches the catch below.
						is.close();
					}
				}
				catch (IOException e)
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		else
		{
			openSetAsIntent(position);
		}
	}

	/**
	 * Copies the asset into Pictures, resolves the copy to a MediaStore content URI and offers it
	 * through an ACTION_ATTACH_DATA chooser. If no chooser activity exists, it falls back to the
	 * wallpaper app or to setStream.
	 */
	private void openSetAsIntent(int position)
	{
		if (!setAsEnabled)
		{
			return;
		}

		String photo = getPhotoPath(position);

		if (photo != "") {

			// setAsEnabled is always true at this point, so saveImageToPictures names the copy
			// "wallpaper" plus the asset's extension.
			Uri uri = saveImageToPictures(position, setAsEnabled);
			Uri contentUri = uri != null ? findMediaUri(this, new File(uri.getPath())) : null;

			// Offer the saved image to the apps that can use it, e.g. as the system wallpaper.
			if (contentUri != null) {
				Intent activityIntent = new Intent(Intent.ACTION_ATTACH_DATA);

				activityIntent.setDataAndType(contentUri, "image/*");
				activityIntent.putExtra("mimeType", "image/*");

				// The grant flags let the receiving app open the content URI without its own
				// storage permission.
				activityIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				Intent chooserIntent = Intent.createChooser(activityIntent, getString(R.string.set_as_chooser_title));
				// FLAG_ACTIVITY_NEW_TASK starts the chooser in its own task.
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					startActivity(chooserIntent);
					return;
				} catch (ActivityNotFoundException e) {
					// No chooser target: hand over to the wallpaper app if there is one, else set the wallpaper directly
					WallpaperManager wpm;

					// The same copy-free setStream path as setAsWallpaper is used when no
					// wallpaper app is available.
					if (WallpaperAppLauncher.isAvailable()) {
						WallpaperAppLauncher.launch(this);
					} else {
						try {
							if (photo != "") {
								wallpaperPending = true;
								InputStream is = getResources().getAssets().open(photo);

								wpm = WallpaperManager.getInstance(this);
								try {
									wpm.setStream(is);
								} finally {
									is.close();
								}
							}
						} catch (IOException e2) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						} catch (NullPointerException npe) {
						}
					}
				}
			} else {
				// Reached when the copy failed or MediaStore gave no URI for it.
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Shares without copying a file. EXTRA_STREAM points at the app's FileAssetProvider authority
	 * with the asset path appended, and the MIME type is always image/jpeg whatever the extension.
	 * Returns null when share is disabled or the entry is empty.
	 */
	private Intent getShareIntent(int position)
	{
		Intent intent = null;
		String photo = null;

		if (!shareEnabled)
		{
			return null;
		}

		intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");

		photo = getPhotoPath(position);

		if (photo != "")
		{
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Norvotia.Speedway.SpeedwayRacingWallpaper.provider.FileAssetProvider/" + photo));
			return Intent.createChooser(intent, getString(R.string.share_using));
		}

		return null;
	}

	private Uri saveImageToPictures(int position, boolean forDataTransfer)
	{
		Uri imageUri = null;
		String photo = getPhotoPath(position);

		if (photo != "")
		{
			imageUri = Uri.parse(photo);

			if (imageUri != null)
			{
				String filename = imageUri.getLastPathSegment();

				// The file name must contain a dot; the extension keeps it, e.g. ".png".
				String type = filename.substring(filename.lastIndexOf("."));
				String name = filename;

				if (forDataTransfer)
				{
					if (filename == null || "".equals(filename))
					{
						name = "wallpaper";
						type = ".jpg";
					}
					else
					{
						name = "wallpaper";
						type = filename.substring(filename.lastIndexOf("."));
					}
				}
				else
				{
					if (filename == null || "".equals(filename))
					{
						name = "image";
						type = ".jpg";
					}
				}

				File picturesDirectory;

				// Both branches resolve to a "Speedway Racing Wallpaper" folder under the external
				// Pictures directory; the newer API is used from Froyo on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Speedway Racing Wallpaper");
				} else {
					picturesDirectory = new File(Environment.getExternalStorageDirectory()+File.separator + "Pictures" + File.separator + "Speedway Racing Wallpaper");
				}

				if (!picturesDirectory.exists()) {
					picturesDirectory.mkdirs();
				}

				String directoryPath = picturesDirectory.getAbsolutePath();
				String fileUri = null;

				if (directoryPath != null) {
					fileUri = uniqueFileUri(directoryPath, name, type);
				}

				if (fileUri != null) {
					imageUri = Uri.parse(fileUri);
				} else {
					imageUri = null;
				}

				File pictureFile = null;

				if (imageUri != null) {
					pictureFile = new File(imageUri.getPath());
				}

				// Now that we have a unique file name, we can create that file and binary copy the asset
				if (pictureFile != null) {
					try {
						// openFd works only for assets stored uncompressed in the package.
						// Otherwise it throws an IOException, caught below, and the method returns
						// null.
						AssetFileDescriptor afd = getResources().getAssets().openFd(photo);

						copyAssetToFile(afd, pictureFile);

						// Lastly, let the Android media framework know that there's a new image in town
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
					} catch (IOException e) {
						e.printStackTrace();
						imageUri = null;
					}
				}
			}
		}

		return imageUri; /* file:// location of the copy under Pictures, or null */
	}

	/**
	 * Looks up the image row by its file path. If there is no row but the file exists, a new row
	 * is inserted. Returns null when the file is absent.
	 */
	private static Uri findMediaUri(Context context, File file) {
		final String where = MediaStore.Images.Media.DATA + "=? ";

		String path = file.getAbsolutePath();

		final String[] selectionArgs = new String[]{
				path
		};

		final String[] projection = new String[]{
				MediaStore.Images.Media._ID,
		};

		// Queries only the _ID column for rows whose DATA column equals the file's absolute path.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, null);

		if (cursor != null && cursor.moveToFirst()) {
			final int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			final int id = cursor.getInt(idColumnIndex);
			cursor.close();

			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (file.exists()) {
			// The cursor is closed on every branch before returning.
			if (cursor != null) cursor.close();
			final ContentValues value = new ContentValues();

			value.put(MediaStore.Images.Media.DATA, path);

			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
		} else {
			if (cursor != null) cursor.close();
			return null;
		}
	}

	private static String uniqueFileUri(String directoryPath, String name, String type) {
		String filename = name + type;
		File test = new File(directoryPath, filename);

		for (int i = 0; test.exists(); ) {
			i++;
			filename = name + i + type;
			test = new File(directoryPath, filename);
		}

		return "file://" + directoryPath + File.separator + filename;
	}

	/**
	 * Copies in 8192-byte chunks until read returns -1. Errors are printed and rethrown so
	 * saveImageToPictures can return null. Closing the buffered output stream flushes its last
	 * chunk to the file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File targetFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			final byte data[] = new byte[8192]; /* reasonable default read buffer */
			int readCount;

			inputStream = new BufferedInputStream(afd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

			while ((readCount = inputStream.read(data)) != -1)
			{
				outputStream.write(data, 0, readCount);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) inputStream.close();
				if (outputStream != null) outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Returns "" for an empty entry, which every caller treats as "no photo". A position outside
	 * the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int position)
	{
		String photo = null;
		String[] photos = getResources().getStringArray(R.array.Gallery179403_photo_files);

		if (!"".equals(photos[position])) {
			photo = "Gallery179403/gallery_0/" + photos[position];
		} else {
			photo = "";
		}

		return photo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Registered before the views are built and unregistered in onDestroy, so the receiver
		// lives exactly as long as the activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (photoIndex == -1)
		{
			photoIndex = ActivityIndex.get(this);
		}

		initViews();

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			/* calculate thumbnail size based on display and device orientation */
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			/* recalculate thumbnail size in order to use up all of the available screen real estate */
			columnCount = display.getWidth() / thumbnailSize;
			// Rounds the column count up so the recomputed size fills the width. For a 1280x720
			// display, min(426, 240) is 240, 1280/240 is 5, 5 < 5.33 gives 6 columns, and the size
			// becomes 1280/6 = 213; for 1080x1920 it stays 3 columns of 360.
			if (columnCount < (1.0 * display.getWidth() / thumbnailSize)) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;

			// Every branch sets fixed size; only the grid case uses columnCount.
			switch (layoutType) {
				case PhotoAdapter.TYPE_LIST:
					recyclerView.setHasFixedSize(true);
					layoutManager = new LinearLayoutManager(this);
					break;
				case PhotoAdapter.TYPE_GRID:
					recyclerView.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(this, columnCount);
					break;

				default:
					recyclerView.setHasFixedSize(true);
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			// The activity is passed as the ItemClickListener, so thumbnail taps arrive in
			// onItemClick.
			adapter = new PhotoAdapter(this, thumbnailSize, this);

			if (layoutType == PhotoAdapter.TYPE_GRID)
			{
				// Add space between the grid items so they don't touch each other
				recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, 4));
			}

			recyclerView.setAdapter(adapter);
		}

		ContentAdLoader.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Matches the registerReceiver call in onCreate; unregistering is required because the
		// receiver is an inner class bound to this activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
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
		return "Photo Index";
	}

	@Override
	final protected void loadContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	final protected boolean hasAds() {
		// Ads are reported only as adHelper decides for the key "none", while isAdsAllowed always
		// returns false.
		return adHelper.isAdEnabled(this, "none");
	}

	@Override
	final protected boolean isAdsAllowed() {
		return false;
	}

	@Override
	final public void initAds() {
		super.initAds();

		ContentAdLoader.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 2 resumes work, using the position stored before the prompt; a denial
		// leaves the action undone without a message.
		switch (requestCode) {
			case 2: {
				// 2 means context menu "Set as" request
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted, do the thing we wanted to do!
					setAsWallpaper(pendingPosition);

				}
			}
			break;

			default: {
				// important to include this, because the super-class might try to handle it.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
			break;

		}
	}

	@Override
	final public void onItemClick(int position) {
		try {
			// The detail activity is loaded by name at runtime; if the class is missing, the
			// exception is swallowed and the tap does nothing.
			Class<?> cls = Class.forName("com.Norvotia.Speedway.SpeedwayRacingWallpaper.Gallery179403_Content");

			// We use an intent to create and display the detail activity.
			Intent gallery = new Intent(this, cls);

			// Reuse an existing instance of the detail activity instead of stacking a new one.
			gallery.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Set an explicit extra to pass int the detail selection.
			gallery.putExtra("index_position", position);

			// Show the detail page.
			ActivityStarter.start(this, gallery);
		} catch (ClassNotFoundException e) {
		}
	}}
