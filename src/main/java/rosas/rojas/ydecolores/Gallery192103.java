package rosas.rojas.ydecolores;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

/**
 * Main class for photo index activity
 */
public class Gallery192103 extends AndromoActivity implements PhotoClickListener {
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	private static AndromoActivity.ThemeChecker parentChecker = new AndromoActivity.ThemeChecker();

	// Variables to store transient state for permission request callback
	int permissionRequestCode;
	private int selectedPosition;

	/**
	 * Copies the image with given index to a new file within the public photos directory
	 * @param idx index of the image in the resource array Gallery192103_photo_files
	 * @param isWallpaper a flag indicating whether the image is being prepared for wallpaper. If false, the image is being prepared for save
	 * @return the photo's URI, or null if it cannot be deduced
	 */
	private Uri prepareImageUri(int idx, boolean isWallpaper) {
		Uri photoUri = null;
		String assetPath = getPhotoPath(idx);
		if (!assetPath.isEmpty()) {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String assetFileName = assetUri.getLastPathSegment();
				// Asset file names must contain a dot. The suffix keeps the dot, so "rose.jpg"
				// gives ".jpg".
				String assetSfx = assetFileName.substring(assetFileName.lastIndexOf("."));
				File photoDir = null;
				String photoFile = null;
				String photoFileBase = null;
				String photoFileSfx = null;
				if (isWallpaper) {
					if (assetFileName == null || "".equals(assetFileName)) {
						// use default suffix
						photoFileBase = RESOURCE_WALLPAPER_FILE_BASE;
						photoFileSfx = RESOURCE_WALLPAPER_FILE_SFX;
					} else {
						// use suffix of the original file
						photoFileBase = RESOURCE_WALLPAPER_FILE_BASE;
						photoFileSfx = assetFileName.substring(assetFileName.lastIndexOf("."));
					}
				} else {
					if (assetFileName == null || "".equals(assetFileName)) {
						// use default suffix
						photoFileBase = RESOURCE_PHOTO_FILE_BASE;
						photoFileSfx = RESOURCE_PHOTO_FILE_SFX;
					} else {
						// keep the original file name and append its suffix
						photoFileBase = assetFileName;
						photoFileSfx = assetSfx;
					}
				}
				// getExternalStoragePublicDirectory exists from API 8 (FROYO) on. Older devices
				// build the same Pictures/<folder> path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					photoDir = new File(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + RESOURCE_PHOTO_FOLDER_NAME);
				else
					photoDir = new File(
						Environment.getExternalStorageDirectory()
							+ File.separator + RESOURCE_PICTURES_FOLDER_NAME
							+ File.separator + RESOURCE_PHOTO_FOLDER_NAME);
				// mkdirs creates any missing parent folders as well.
				if (!photoDir.exists()) {
					photoDir.mkdirs();
				}
				// Generate a unique photo URI in the photo directory
				String localDir = photoDir.getAbsolutePath();
				if (localDir != null)
					photoFile = uniqueFileUri(localDir, photoFileBase, photoFileSfx);
				if (photoFile != null) {
					photoUri = Uri.parse(photoFile);
					File newLocalFile = null;
					if (photoUri != null) newLocalFile = new File(photoUri.getPath());
					if (newLocalFile != null) {
						// Save file there
						AssetManager mgr = getResources().getAssets();
						AssetFileDescriptor afd;
						try {
							afd = mgr.openFd(assetPath);
							copyAssetToFile(afd, newLocalFile);
							// The media scan registers the new file in the media store, which
							// setWallpaper then queries by absolute path. If the copy throws, the
							// scan is skipped and a partial copy deleted, but the URI is still returned.
							Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
							this.sendBroadcast(mediaScanIntent);
						} catch (IOException e) {
							e.printStackTrace();
							newLocalFile.delete();
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
		return photoUri;
	}

	// Searches for a unique file URI within given local directory by modifying suggested file name with 1-based numerical suffix
	private static String uniqueFileUri(String dir, String nameBase, String nameSfx) {
		String fileName = nameBase + nameSfx;
		File existingFile = new File(dir, fileName);
		int i = 0;
		while (existingFile.exists()) {
			i++;
			fileName = nameBase + i + nameSfx;
			existingFile = new File(dir, fileName);
		}
		return "file://" + dir + File.separator + fileName;
	}

	/**
	 * Copies given asset to the file
	 * @throws IOException
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			// Each write takes only the bytes from the last read, because the final read usually
			// fills part of the buffer. read returns -1 at end of stream.
			byte[] buffer = new byte[8192];
			int size;
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			while((size = in.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			// Close errors are logged and rethrown like copy errors, so the caller treats them as
			// a failed copy.
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Given a photo index, finds the corresponding photo file asset path
	 * @param idx photo index
     * @return asset path of the photo, or an empty string if there is none
     */
    private String getPhotoPath(int idx) {
        // Grid positions index this array, so its entries must line up one-to-one with
        // Gallery192103_photo_index_files, which the adapter shows. An empty entry is returned
        // unchanged, without the folder prefix.
        String[] photoFilesArray = getResources().getStringArray(R.array.Gallery192103_photo_files);
    	String photoFile;
        photoFile = photoFilesArray[idx];
        if (!photoFile.isEmpty()) {
            photoFile = RESOURCE_ASSET_PHOTO_FOLDER + photoFile;
        }
        return photoFile;
    }

	/**
	 * Selected photo currently being set as a wallpaper
	 */
	private int pendingWallpaper = -1; 

	/**
	 * Flag, TRUE when wallpaper-setting call is pending, FALSE otherwise
	 */
	private boolean wallpaperPending = false;

	/**
	 * Sets wallpaper of the parent device to the image with given index
	 * @param imageIdx index of the image in the resource array Gallery192103_photo_files
	 */
	private void setWallpaper(int imageIdx) {
		if (!wallpaperAllowed) return;
		// API 9+ (or an ATTACH_DATA app) goes through a "set as" intent on a media-store URI. Older
		// devices write the asset straight to WallpaperManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.supportsAttachData()) {
			if (!wallpaperAllowed) return;
			String photoPath = getPhotoPath(imageIdx);
			if (!photoPath.isEmpty()) {
				// Copy the asset to a file in the public pictures folder
				Uri photoUri = prepareImageUri(imageIdx, wallpaperAllowed);
				File phFile = new File(photoUri.getPath());
				String phPath = phFile.getAbsolutePath();
				// Query the file in the media content
				ContentResolver cr = getContentResolver();
				String[] projection = {MediaStore.Images.Media._ID};
				// Looks up the copied file by its absolute path in the DATA column. A hit becomes
				// a content URI ending in its _ID, e.g. ".../images/media/42".
				String selection = MediaStore.Images.Media.DATA + "=? ";
				String[] args = {phPath};
				Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, args, null);
				Uri uri = null;
				int id;
				if (cursor != null && cursor.moveToFirst()) {
					id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (phFile.exists()) {
				    // If the file was recently saved, it might not be registered in the content store yet
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, phPath);
					uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (cursor != null) cursor.close();
				if (uri != null) {
					// ATTACH_DATA with an image type lists the apps that can use the picture, such
					// as wallpaper setters. The grant flags let the chosen app open the content
					// URI.
					Intent imageIntent = new Intent("android.intent.action.ATTACH_DATA");
					imageIntent.setDataAndType(uri, "image/*");
					imageIntent.putExtra("mimeType", "image/*");
					imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(imageIntent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
					getActivityTitleForAnalytics();
	
					try {
						// The chooser itself always resolves, so an intent that no app takes is sent to the catch.
						if (imageIntent.resolveActivity(getPackageManager()) == null) throw new ActivityNotFoundException();
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						// This Android device does not support wallpapers via intent, try WallpaperManager
						if (WallpaperCompat.hasFallback()) {
							WallpaperCompat.applyFallback(this);
							return;
						}
						try {
							if (!photoPath.isEmpty()) {
								try {
									// Set before writing, so the ACTION_WALLPAPER_CHANGED receiver
									// can show the success toast. It is cleared again when opening
									// or writing the asset fails.
									wallpaperPending = true;
									AssetManager mgr = getResources().getAssets();
									InputStream wallpaper = mgr.open(photoPath);
									WallpaperManager manager = WallpaperManager.getInstance(this);
									try {
										manager.setStream(wallpaper);
									} finally {
										wallpaper.close();
									}
									getActivityTitleForAnalytics();
								} catch(IOException ex) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException ex) {
							return;
						}
					}
				}
			}
		} else {
			String photoPath = getPhotoPath(imageIdx);
			if (!photoPath.isEmpty()) {
				try {
					wallpaperPending = true;
					AssetManager mgr = getResources().getAssets();
					InputStream wallpaper = mgr.open(photoPath);
					WallpaperManager manager = WallpaperManager.getInstance(this);
					try {
						manager.setStream(wallpaper);
					} finally {
						wallpaper.close();
					}
					getActivityTitleForAnalytics();
				} catch(IOException ex) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Whether to allow setting wallpaper from this activity
	 */
	private static boolean wallpaperAllowed = !DeviceCheck.isWallpaperUnsupported();

	/**
	 * Whether to allow sharing photos from this activity
	 */
	private static boolean shareEnabled = true;

	/**
	 * Keeps the current screen density
	 */
	int screenDensity = -1;

	/**
	 * Invoked when some of the images has been clicked
	 * @see PhotoClickListener#onPhotoClicked(int) 
	 */
	@Override
	public final void onPhotoClicked(int idx) {
		Class contentClass = null;
		try {
			contentClass = Class
				.forName("rosas.rojas.ydecolores.Gallery192103_Content");
			Intent intent = new Intent(this, contentClass);
			// The content activity is resolved by name. If the class is missing, the click does
			// nothing. CLEAR_TOP reuses an existing instance on the back stack instead of stacking
			// another one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", idx);
			ActivityNavigator.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 * Handles selection of a photo context menu item
	 * @return TRUE if the item belongs to one of the photo menu groups, FALSE otherwise
	 */
	private boolean onContextMenuItemSelected(MenuItem menuItem) {
		// Group ids match onCreateContextMenu: 1 is wallpaper, 3 is share. Group 2 is consumed,
		// but this class never adds it.
		switch (menuItem.getGroupId()) {
			case 1: {
				onWallpaperMenuItemSelected(menuItem);
				return true;
			}
			case 2: {
				// Consumed without any action
				return true;
			}
			case 3: {
				onShareMenuItemSelected(menuItem);
				return true;
			}
		}
		return false;
	}

	/**
	 * Invoked upon "set as wallpaper" selected in the context menu
	 * @param menuItem
	 */
	private void onWallpaperMenuItemSelected(MenuItem menuItem) {
		if (!wallpaperAllowed)
			return;
		// Request code 2 and the position are kept in fields because the permission result comes
		// back later, in onRequestPermissionsResult, which then calls
		// setWallpaper(selectedPosition).
		this.permissionRequestCode = 2;
		// The item id carries the adapter position, as set by menu.add in onCreateContextMenu.
		selectedPosition = menuItem.getItemId();

		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// When a rationale is due, the request waits until the user confirms the dialog. The
			// negative answer leaves nothing pending, so the wallpaper is simply not set.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String dlgMessage = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener answerListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Ask for the permission
								ActivityCompat.requestPermissions(
										Gallery192103.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								// Do nothing
								break;
						}
					}
				};
				new AlertDialog.Builder(this)
						.setMessage(dlgMessage)
						.setPositiveButton(android.R.string.ok, answerListener)
						.setNegativeButton(android.R.string.cancel, answerListener)
						.create()
						.show();
			} else {
				ActivityCompat.requestPermissions(
						this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			setWallpaper(selectedPosition);
		}
	}

	/**
	 * Invoked for actual content sharing when user selects corresponding item in the context menu being currently displayed
	 * @param menuItem
	 */
	private void onShareMenuItemSelected(MenuItem menuItem) {
		if (!shareEnabled)
			return;
		final int idx = menuItem.getItemId();
		Intent imageShareIntent = null;
		if (shareEnabled) {
			imageShareIntent = new Intent(Intent.ACTION_SEND);
			imageShareIntent.setType("image/jpeg");
			String photoPath = getPhotoPath(idx);
			if (!photoPath.isEmpty()) {
				// Shares through a content URI built from the asset path, so nothing is copied to
				// storage first. The MIME type is always image/jpeg.
				imageShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://rosas.rojas.ydecolores.provider.FileAssetProvider/" + photoPath));
				imageShareIntent = Intent.createChooser(imageShareIntent, getString(R.string.share_using));
			} else {
				imageShareIntent = null;
			}
		}
		if (imageShareIntent != null) {
			startActivity(imageShareIntent);
		}
	}

	/**
	 * @return this activity's title (plain text, will be used in analytics)
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery192103_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Main content view of this activity is always {@code R.layout.photo_index_main}
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy. The two calls must stay paired, or the
		// receiver leaks or unregister throws.
		IntentFilter wallpaperIntent = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, wallpaperIntent);
		// -1 means "not measured yet", so the density is read only once per instance.
		if (screenDensity == -1) {
			screenDensity = DisplayHelper.getScreenDensity(this);
		}
		setToolbarTitle(R.string.Gallery192103_activity_title);
		recyclerView = this.findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// Grid sizing aims for at least three items across the shorter side, then rounds the
			// column count up so items fill the width. Example: 1080x1920 gives min(360, 640) =
			// 360, 1080/360 = 3 columns, item 360. 1920x1080 gives 360, 1920/360 = 5 (5.33), so 6
			// columns and items of 1920/6 = 320.
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / itemSize;
			if (columnCount < (double) display.getWidth() / itemSize)
				columnCount++;
			itemSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutMode) {
				case LAYOUT_LIST:
					layoutManager = new LinearLayoutManager(this);
					break;
				case LAYOUT_GRID:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, itemSize, this);
			// Spacing is only added in grid mode. The list layout has none.
			if (layoutMode == LAYOUT_GRID) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		AdBanner.load(this, this.findViewById(R.id.contentAdLayout));
	}

	/**
	 * Invoked when button Back has been pressed
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * @see android.app.Activity#onCreateOptionsMenu(Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * @see android.app.Activity#onOptionsItemSelected(MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * @see android.app.Activity#onContextItemSelected(MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int modelPosition = item.getItemId();
		// The item id is the adapter position. NO_POSITION means the holder had no position when
		// the menu was built, and such items go to the superclass.
		boolean handled = modelPosition != RecyclerView.NO_POSITION;
		if (handled) {
			handled = onContextMenuItemSelected(item);
		}
		if (handled)
			return true;
		return super.onContextItemSelected(item);
	}

	/**
	 * Called upon termination of this activity
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	/**
	 * @see rosas.rojas.ydecolores.AndromoActivity#isParentReachable()
	 */
	@Override
	protected boolean isParentReachable() {
		return parentChecker.hasTheme(this, "material");
	}

	/**
	 * @see rosas.rojas.ydecolores.AndromoActivity#getParentClassNamesArray()
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Base name of saved photo files whose asset name is empty
	 */
	private static final String RESOURCE_PHOTO_FILE_BASE = "image";

	/**
	 * Prefix of wallpaper asset file(s)
	 */
	private static final String RESOURCE_WALLPAPER_FILE_BASE = "wallpaper";

	/**
	 * Suffix of photos taken from assets
	 */
	private static final String RESOURCE_PHOTO_FILE_SFX = ".jpg";

	/**
	 * Suffix of wallpaper asset file(s)
	 */
	private static final String RESOURCE_WALLPAPER_FILE_SFX = RESOURCE_PHOTO_FILE_SFX;

	/**
	 * Root folder for all Android pictures on Android < API 8
	 */
	private static final String RESOURCE_PICTURES_FOLDER_NAME = "Pictures";

	/**
	 * Subfolder containing this book photos
	 */
	private static final String RESOURCE_PHOTO_FOLDER_NAME = "Rosas Rojas de Amor";

	/**
	 * Folder of the activity-related asset photos
	 */
	private static final String RESOURCE_ASSET_PHOTO_FOLDER = "Gallery192103/gallery_851924_763754_192103/";

	/**
	 * Size of a grid item in pixels
	 */
	private int itemSize = 0;

	/**
	 * Number of grid columns
	 */
	private int columnCount = 0;

	/**
	 * List layout mode
	 */
	private static final int LAYOUT_LIST = 0;

	/**
	 * Grid layout mode
	 */
	private static final int LAYOUT_GRID = 1;

	/**
	 * Current layout mode
	 */
	private int layoutMode = LAYOUT_GRID;

	/**
	 * Adapter providing the photo thumbnails for the recycler view
	 * 
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		// All data
		String[] photoFiles;
		int photoFilesRes = R.array.Gallery192103_photo_index_files;
		Resources resources;

		// Shared
		private final LayoutInflater inflater;
		private BitmapCache thumbnailLoader = null;

		// Static
		private int thumbnailSize;
		private PhotoClickListener clickListener;

		/**
		 * Constructor
		 */
		public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
			super();
			inflater = LayoutInflater.from(context);
			thumbnailLoader = BitmapCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesRes);
			thumbnailSize = thumbSize;
			this.clickListener = clickListener;
		}

		public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			// Static
			private PhotoClickListener clickListener;

			// Dynamic
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener clickListener) {
				super(itemView);

				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
				// The listener is attached only when at least one menu entry would be offered, so
				// no empty menu with just a header appears.
				if (wallpaperAllowed || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				// Set item layout
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					ViewGroup.LayoutParams layoutparams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
					thumbnail.setLayoutParams(layoutparams);
				}
			}

			/**
			 * Callback for underlying view click handling
			 * 
			 * @see View.OnClickListener#onClick(View)
			 */
			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// The position is read at click time, so it follows items that moved since
					// binding.
					int position = getAdapterPosition();
					clickListener.onPhotoClicked(position);
				}
			}

			/**
			 * Callback for underlying view context menu creation
			 * 
			 * @see View.OnCreateContextMenuListener#onCreateContextMenu(ContextMenu, View, ContextMenu.ContextMenuInfo)
			 */
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperAllowed) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// create a new view
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			PhotoViewHolder vh = new PhotoViewHolder(v, thumbnailSize, clickListener);
			return vh;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// replace the contents of the view with that element
			PhotoViewHolder pvh = (PhotoViewHolder) holder;
			if (pvh != null && pvh.thumbnail != null) {
				// Fresh item - get thumbnail from the photo set
				String photoFile = RESOURCE_ASSET_PHOTO_FOLDER + photoFiles[position];
				ThumbnailLoadCallback callback = new ThumbnailLoadCallback(pvh.thumbnail, photoFile);
				// The tag records which path this view waits for. It is cleared when the cache
				// returns the drawable at once, since nothing is pending then.
				pvh.thumbnail.setTag(photoFile);
				BitmapDrawable imgDrawable = thumbnailLoader.getDrawable(photoFile,
						callback);
				if (imgDrawable != null) {
					pvh.thumbnail.setImageDrawable(imgDrawable);
					pvh.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}
	}

	/**
	 * Broadcast receiver for wallpaper change events
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

	/**
	 * Class implementing wallpaper-change handling 
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		/**
		 * Implementation of wallpaper-change handling
		 * 
		 * @see android.content.BroadcastReceiver#onReceive(Context, Intent)
		 */
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only changes started from this activity produce the toast. Other wallpaper changes
			// are ignored, and the flag is reset so a later change does not repeat it.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * @return TRUE if this activity stands as the content page, FALSE otherwise
	 */
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * @return true if this activity wishes to change the containing activity window color, otherwise false
	 * @see rosas.rojas.ydecolores.AndromoActivity#getHandleCustomWindowColor()
	 */
	@Override
	protected boolean getHandleCustomWindowColor() { return false; }

	/**
	 * @return true if this activity wants to display the standard Android toolbar, otherwise false
	 * @see rosas.rojas.ydecolores.AndromoActivity#isToolbarEnabled
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * Receives the result of the storage permission request
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Only request code 2, the wallpaper storage request, is handled here. Other codes go
			// to the superclass.
			case 2 :
				// grantResults can be empty when the request is cancelled, hence the length check
				// before reading index 0.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(selectedPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * @see rosas.rojas.ydecolores.AndromoActivity#onDelayedAdLoad
	 */
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBanner.load(this, this.findViewById(R.id.contentAdLayout));
	}
}
