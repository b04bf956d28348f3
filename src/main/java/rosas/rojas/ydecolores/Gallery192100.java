/*
 * Shows the photos of the Gallery192100_photo_index_files array as square thumbnails in a
 * RecyclerView, opens the content screen for a tapped photo and offers wallpaper and share actions
 * from a long-press context menu. onCreate sizes the grid from the display, attaches
 * ThumbnailAdapter and registers WallpaperChangeReceiver, which onDestroy unregisters. The
 * wallpaper action first needs storage write permission. setAsWallpaper then either streams the
 * asset to WallpaperManager, or copies it to the public Pictures folder, registers it in the media
 * store and opens an ATTACH_DATA chooser. selectedPosition carries the chosen photo across the
 * permission request, and wallpaperSetPending ties a wallpaper write to the success toast.
 */
package rosas.rojas.ydecolores;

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
import android.content.res.AssetManager;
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

public class Gallery192100 extends AndromoActivity implements PhotoClickListener {

	/**
	 * Static so that the nested ThumbnailHolder can read it when it decides whether to attach a
	 * context menu and which entries to add.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads; false hides the wallpaper menu entry and makes both the
	 * menu action and setAsWallpaper do nothing.
	 */
	private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
	private static ThemeChecker themeChecker = new ThemeChecker();
	ThumbnailAdapter adapter;
	/**
	 * Code 2 marks the wallpaper permission request; onRequestPermissionsResult handles only that
	 * code itself.
	 */
	int permissionRequestCode;
	int themeId = -1;
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	private int pendingIndex = -1;
	/**
	 * Adapter position saved before permission is asked for, so that a later grant finishes the
	 * wallpaper action on the same photo.
	 */
	private int selectedPosition;
	/**
	 * True from just before a wallpaper write until the write fails or the change broadcast shows
	 * the success toast.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	private int itemSize = 0;
	private int spanCount = 0;
	/**
	 * 0 selects a vertical list and 1 a grid with spacing decoration; onCreate reads it once.
	 */
	private int layoutType = 1;

	private Uri copyPhotoToGallery(int position, boolean overwrite) {
		// Look up the asset path of the photo
		String path = getAssetPath(position);
		if (path == "") {
			return null;
		}

		// Build an asset URI
		final Uri originalUri = Uri.parse(path);
		if (originalUri == null) {
			return null;
		}

		// Build filename
		String fname = originalUri.getLastPathSegment();
		// The extension keeps its dot: rose.jpg gives .jpg.
		String extension = fname.substring(fname.lastIndexOf("."));
		if (overwrite) {
			if (fname != null && !"".equals(fname)) {
				extension = fname.substring(fname.lastIndexOf("."));
			} else {
				extension = ".jpg";
			}
			// Wallpaper copies share one base name, so repeated calls give wallpaper.jpg,
			// wallpaper1.jpg and so on.
			fname = "wallpaper";
		} else {
			if (fname == null || "".equals(fname)) {
				extension = ".jpg";
				fname = "image";
			}
		}

		// Determine folder location
		File saveDir;
		// From API 8 the platform supplies the public Pictures directory; older releases build the
		// same path by hand under the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rosas Rojas de Amor");
		} else {
			saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rosas Rojas de Amor");
		}
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		String fullPath = saveDir.getAbsolutePath();

		// Build the destination URI
		if (fullPath != null) {
			fullPath = buildUniqueFileUri(fullPath, fname, extension);
		}

		// Convert the URI string to a File instance
		Uri savedFileUri = null;
		File dest = null;
		if (fullPath != null) {
			savedFileUri = Uri.parse(fullPath);
			if (savedFileUri != null) {
				dest = new File(savedFileUri.getPath());
			}
		}

		// Copy the file
		if (dest != null) {
			try {
				AssetManager am = getResources().getAssets();
				AssetFileDescriptor orig = am.openFd(path);
				copyStream(orig, dest);
				// Tell the media scanner about the new file so that it is
				// immediately available to the user.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedFileUri));
			} catch (IOException e) {
				e.printStackTrace();
				dest.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}

		return savedFileUri;
	}

	private static String buildUniqueFileUri(String destPath, String prefix, String extension) {

		String filename = prefix + extension;
		File file = new File(destPath, filename);
		int count = 0;
		while (file.exists()) {
			count++;
			filename = prefix + count + extension;
			file = new File(destPath, filename);
		}
		return "file://" + destPath + File.separator + filename;
	}

	/**
	 * Copies in 8 KB chunks. Errors are logged and rethrown; the caller then deletes any partial
	 * copy, shows the failure and still returns the destination URI.
	 */
	private static void copyStream(AssetFileDescriptor orig, File dest) throws IOException {

		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(orig.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(dest));
			int length;
			// read returns -1 at end of stream, and only the bytes actually read are written, so
			// the last short chunk is copied exactly.
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed here whether or not the copy failed; an error from close is
			// rethrown and replaces any exception already in flight.
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps an adapter position to an asset path through the Gallery192100_photo_files array, which
	 * must line up index for index with the array the adapter shows. An empty entry yields the
	 * empty string, which the callers check for and treat as no file.
	 */
	private String getAssetPath(int position) {

		Resources res = getResources();
		String files[] = res.getStringArray(R.array.Gallery192100_photo_files);
		String path;
		if (!files[position].isEmpty()) {
			path = "Gallery192100/gallery_851924_763754_192100/" + files[position];
		} else {
			path = "";
		}
		return path;
	}

	/**
	 * Takes one of two routes. Before API 9, when WallpaperCompat.supportsAttachData() is false,
	 * it streams the asset straight to WallpaperManager. Otherwise it copies the photo out, finds
	 * or inserts its media store row to get a content URI, and offers that URI through an
	 * ATTACH_DATA chooser. If no app takes the chooser, it uses WallpaperCompat's fallback or a
	 * direct stream write.
	 */
	private void setAsWallpaper(int position) {

		// Bail if setting wallpapers is not enabled
		if (!wallpaperEnabled) {
			return;
		}

		// Older platforms without the attach-data path set the wallpaper directly
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.supportsAttachData()) {
			String path = getAssetPath(position);
			if (path == "") {
				return;
			}

			try {
				// Set before writing so that the wallpaper-changed broadcast caused by setStream
				// finds it true and shows the success toast.
				wallpaperSetPending = true;
				InputStream stream = getResources().getAssets().open(path);
				WallpaperManager wpm = WallpaperManager.getInstance(this);
				try {
					wpm.setStream(stream);
				} finally {
					// Closed in finally so the asset stream is released even when setStream
					// throws.
					stream.close();
				}
				getActivityTitleForAnalytics();
			} catch (IOException e) {
				wallpaperSetPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
			return;
		} else {
			// Check for wallpaper support
			if (!wallpaperEnabled) {
				return;
			}

			String path = getAssetPath(position);
			if (path == "") {
				return;
			}

			// wallpaperEnabled is true on this path, so the copy is named wallpaper.jpg or the
			// next free wallpaperN variant.
			Uri photoUri = copyPhotoToGallery(position, wallpaperEnabled);
			File file = new File(photoUri.getPath());
			String filePath = file.getAbsolutePath();
			// Looks for a media store row whose DATA column equals the copy's absolute path, so
			// that its content URI can be reused.
			Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[]{ filePath }, null);
			Uri imageUri = null;
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else {
				// With no row yet, the copy is inserted with only its path and the returned
				// content URI is used; if the file does not exist, imageUri stays null and nothing
				// further happens.
				if (file.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, filePath);
					imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
			}
			if (cursor != null) {
				cursor.close();
			}

			if (imageUri != null) {
				Intent intent = new Intent("android.intent.action.ATTACH_DATA");
				intent.setDataAndType(imageUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				// Receiving apps get read and write grants on the content URI, and the chooser
				// starts in a new task.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				try {
					// The chooser itself always resolves, so an intent that no app takes is sent to the catch.
					if (intent.resolveActivity(getPackageManager()) == null) {
						throw new ActivityNotFoundException();
					}
					startActivity(chooser);
				} catch (ActivityNotFoundException suppressed) {
					// No app takes ATTACH_DATA: use WallpaperCompat's fallback if there is one,
					// else write the asset to WallpaperManager as the old-platform route does.
					if (WallpaperCompat.hasFallback()) {
						WallpaperCompat.applyFallback(this);
					} else {
						try {
							if (path != "") {
								wallpaperSetPending = true;
								InputStream stream = getResources().getAssets().open(path);
								WallpaperManager wpm = WallpaperManager.getInstance(this);
								try {
									wpm.setStream(stream);
								} finally {
									stream.close();
								}
								getActivityTitleForAnalytics();
							}
						} catch (IOException e) {
							wallpaperSetPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						} catch (NullPointerException ignored) {}
					}
				}
			}
			return;
		}
	}

	/**
	 * Opens Gallery192100_Content, loaded by name, with the tapped position as index_position.
	 * CLEAR_TOP closes any screens above an instance of it that is already running. If the class
	 * is not found, the tap does nothing.
	 */
	@Override
	public final void onPhotoClicked(int tappedPosition) {
		// Create an intent and pass the index position
		final Intent intent;
		try {
			Class<?> contentClass = Class.forName("rosas.rojas.ydecolores.Gallery192100_Content");
			intent = new Intent(this, contentClass);
		} catch (final ClassNotFoundException e) {
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index_position", tappedPosition);
		ActivityNavigator.start(this, intent);
	}

	@Override
	protected String getActivityTitleForAnalytics() {

		return getString(R.string.Gallery192100_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {

		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {

		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {

		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {

		return false;
	}

	@Override
	protected boolean isParentReachable() {

		// Up navigation to the parent is offered only when themeChecker finds the material theme.
		return themeChecker.hasTheme(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {

		return true;
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// onCreateContextMenu stores the adapter position as the item ID and the action as the
		// group ID: 1 is wallpaper, 3 is share.
		final int index = item.getItemId();
		if (index != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1: // wallpaper
					if (wallpaperEnabled) {
						permissionRequestCode = 2;
						selectedPosition = index;
						// Without write permission the action waits. It either shows a rationale
						// dialog whose OK button asks for the permission, or asks directly. A
						// grant then reaches setAsWallpaper through selectedPosition.
						if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String msg = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {

									@Override
									public final void onClick(DialogInterface dialog, int which) {

										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												String[] permissionsArray = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
												// permissionRequestCode was set to 2 above, so the
												// result lands in the wallpaper case of
												// onRequestPermissionsResult.
												ActivityCompat.requestPermissions(Gallery192100.this, permissionsArray, permissionRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
											default:
												break;
										}
									}
								};
								new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, handler).setNegativeButton(android.R.string.cancel, handler).create().show();
							} else {
								ActivityCompat.requestPermissions(this, new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
							}
							// The item counts as handled now, even though the wallpaper is set
							// only after the permission result.
							return true;
						}
						setAsWallpaper(index);
						break;
					}
					break;
				case 2:
					break;
				case 3: // share
					if (shareEnabled) {
						Intent intent = null;
						if (shareEnabled) {
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							String path = getAssetPath(index);
							// The share URI names FileAssetProvider with the asset path after the
							// authority, so receiving apps read the file straight from assets
							// without a copy.
							if (path != "") {
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://rosas.rojas.ydecolores.provider.FileAssetProvider/" + path));
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							} else {
								intent = null;
							}
						}
						if (intent != null) {
							startActivity(intent);
							break;
						}
					}
					break;
				default:
					// Other groups go to the superclass; group 2 is accepted and ignored.
					return super.onContextItemSelected(item);
			}
		} else {
			return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Set up the filter so we can catch wallpaper change Intents
		IntentFilter wallFilter = new IntentFilter();
		wallFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
		// Stays registered for the activity's whole life.
		registerReceiver(wallpaperChangeReceiver, wallFilter);

		// Look up the theme ID once
		if (themeId == -1) {
			themeId = DisplayHelper.getThemeId(this);
		}

		// Set the app title
		setToolbarTitle(R.string.Gallery192100_activity_title);

		// Find the RecyclerView in the main layout file
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {

			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display screen = wm.getDefaultDisplay();
			// Thumbnails aim at a third of the shorter screen side. The span count is then rounded
			// up to fill the row, and the size is recomputed to fit the width exactly. Example: at
			// 1000x1920, itemSize is min(333, 640) = 333. 1000/333 is 3.003, so spanCount goes
			// from 3 to 4, and itemSize becomes 1000/4 = 250.
			itemSize = Math.min(screen.getWidth() / 3, screen.getHeight() / 3);
			spanCount = screen.getWidth() / itemSize;
			if (spanCount < ((double) screen.getWidth() / itemSize)) {
				spanCount++;
			}
			itemSize = screen.getWidth() / spanCount;

			// The list's own size does not depend on its items, which lets RecyclerView skip
			// measuring itself again when the adapter changes.
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 0: // List
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1: // Grid
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new ThumbnailAdapter(this, itemSize, this);
			if (layoutType == 1) {
				// Only the grid layout gets GridSpacingDecoration.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		// Load the ad into the content ad layout
		AdBanner.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {

		super.onDelayedAdLoad();

		// Load the ad again
		AdBanner.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Unregister the wallpaper change broadcast receiver
		this.unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Only code 2 is handled here. An empty grantResults array, as when the request is
		// interrupted, counts as a denial, and the photo is left alone.
		switch (requestCode) {
			case 2: { // wallpaper
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(selectedPosition);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * photo_index_main must hold the recycler and contentAdLayout views that onCreate looks up;
	 * without recycler the screen shows no list.
	 */
	@Override
	protected void setContentView() {

		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Binds one square thumbnail per entry of the photo index array; its item positions are also
	 * the indexes that getAssetPath and onPhotoClicked use.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter {

		// Reference to the BitmapCache
		private final LayoutInflater inflater;
		String[] photoFiles;
		int photoIndexFilesRes = R.array.Gallery192100_photo_index_files;
		Resources resources;
		private BitmapCache imageCache = null;
		private PhotoClickListener listener;
		private int thumbnailSize;

		public ThumbnailAdapter(Context context, int size, PhotoClickListener l) {

			// Set up the LayoutInflater
			inflater = LayoutInflater.from(context);

			// Set up the BitmapCache
			imageCache = BitmapCache.getInstance(context);

			// Set up array of photo assets
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoIndexFilesRes);

			// Set the thumbnail size
			this.thumbnailSize = size;

			// Set the listener
			this.listener = l;
		}

		@Override
		public final int getItemCount() {

			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			// Sanity check -- without a thumbnail view there is nothing to bind
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if (thumbnailHolder == null || thumbnailHolder.thumbnail == null) {
				return;
			}

			// Get the resource file name and build an asset URI
			String assetUri = "Gallery192100/gallery_851924_763754_192100/" + photoFiles[position];

			// Load the image from the cache, or through the callback
			ThumbnailLoadCallback callBack = new ThumbnailLoadCallback(thumbnailHolder.thumbnail, assetUri);
			// The asset path is both the cache key and the view's tag. The tag is set before the
			// lookup, so it names the requested path while a load through callBack may be
			// outstanding, and a cache hit clears it again.
			thumbnailHolder.thumbnail.setTag(assetUri);
			BitmapDrawable di = imageCache.getDrawable(assetUri, callBack);
			// A null drawable leaves the view unchanged here; the image can then arrive only
			// through callBack.
			if (di != null) {

				// The image is in cache -- display it immediately
				thumbnailHolder.thumbnail.setImageDrawable(di);
				thumbnailHolder.thumbnail.setTag(null);
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			// attachToRoot is false because RecyclerView attaches the row itself.
			View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(root, thumbnailSize, listener);
		}

		/**
		 * Forces the thumbnail to size by size and forwards taps and context-menu creation for its
		 * row.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private PhotoClickListener clickListener;

			public ThumbnailHolder(View row, int size, PhotoClickListener l) {

				super(row);
				this.clickListener = l;
				row.setOnClickListener(this);
				// The context menu listener is attached only when at least one action is enabled,
				// so otherwise a long press opens no menu.
				if (wallpaperEnabled || shareEnabled) {
					row.setOnCreateContextMenuListener(this);
				}
				thumbnail = row.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// The thumbnail's parent in index_grid_entry must accept LinearLayout params.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				}
			}

			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					// The position is read at tap time, so it reflects any inserts or moves since
					// binding.
					int position = getAdapterPosition();
					clickListener.onPhotoClicked(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

				// A holder without a position yields NO_POSITION as the item ID, and
				// onContextItemSelected then hands the item to the superclass.
				int id = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, id, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Gets every wallpaper change while the activity lives, but shows the toast only after this
	 * screen started a write, then clears the flag so later changes made elsewhere stay silent.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		private WallpaperChangeReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {

			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
}
