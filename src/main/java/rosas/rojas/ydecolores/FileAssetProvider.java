/*
 * Read-only content provider that serves files from the app's assets, naming each one by the URI
 * path without its leading slash. onCreate caches the AssetManager that the open and query methods
 * read, so it must run before them. Both open methods return an asset descriptor. query returns
 * one row of name, MIME type and, when known, size, and every file is typed image/jpeg. Insert,
 * update and delete change nothing, and openFile returns null.
 */
package rosas.rojas.ydecolores;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	private AssetManager assets;

	/**
	 * Message for every FileNotFoundException here: the unable_to_open_file string formatted with
	 * the URI.
	 */
	private static String fileOpenErrorMessage(Uri uri) {

		return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {

		return 0;
	}

	@Override
	public String getType(@NonNull Uri uri) {

		return "image/jpeg";
	}

	@Override
	public Uri insert(@NonNull Uri uri, ContentValues values) {

		return null;
	}

	@Override
	public boolean onCreate() {

		assets = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode)
			throws FileNotFoundException {

		// Example: the URI path /Gallery/a.jpg gives the asset name Gallery/a.jpg, relative to the
		// assets root.
		String filename = uri.getPath().substring(1);
		if (filename == null) {
			throw new FileNotFoundException(fileOpenErrorMessage(uri));
		}
		try {
			return assets.openFd(filename);
		} catch (IOException e) {
			// Any IOException from openFd is rethrown as FileNotFoundException, the only checked
			// exception this method declares.
			throw new FileNotFoundException(fileOpenErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) {

		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, @NonNull String mimeTypeFilter, Bundle opts)
			throws FileNotFoundException {

		// Same lookup as openAssetFile; mimeTypeFilter and opts are not consulted.
		String filename = uri.getPath().substring(1);
		if (filename == null) {
			throw new FileNotFoundException(fileOpenErrorMessage(uri));
		}
		try {
			return assets.openFd(filename);
		} catch (IOException e) {
			throw new FileNotFoundException(fileOpenErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// Filename is part of the URI
		String filename = uri.getPath().substring(1);

		// Fallback in case the size can't be determined
		long size = 0;

		// Try to determine the file size
		if (filename != null) {
			try {
				AssetFileDescriptor fd = assets.openFd(filename);
				if (fd != null) {
					// Only the length is needed, so the descriptor is closed at once; a close
					// error keeps the size already read.
					size = fd.getLength();
					try {
						fd.close();
					} catch (IOException suppressed) {
						// Ignore close errors
					}
				}
			} catch (IOException suppressed) {
				// Fall back to size = 0
			}
		}

		// Build the cursor
		String[] cols;
		Object[] vals;
		// A size of 0, from a failed open or an empty asset, leaves out the SIZE column rather
		// than reporting zero bytes. DISPLAY_NAME and DATA both hold the last path segment.
		if (size == 0) {
			cols = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
			vals = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
		} else {
			cols = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
			vals = new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()};
		}
		final MatrixCursor cursor = new MatrixCursor(cols);
		cursor.addRow(vals);

		return cursor;
	}

	@Override
	public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		return 0;
	}
}
