/*
 * Checks and opens the two ways to set a wallpaper: a share-to app for images and the system
 * picker. It looks them up through the application's PackageManager, so AndromoApplication must
 * already be created.
 */
package rosas.rojas.ydecolores;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The ways to a wallpaper besides WallpaperManager: an app that takes ATTACH_DATA for images, or
 * the system's wallpaper picker.
 */
public class WallpaperCompat {

	private static PackageManager packageManager() {

		return AndromoApplication.getInstance().getPackageManager();
	}

	public static boolean supportsAttachData() {

		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
		// With flags 0, the query does not require CATEGORY_DEFAULT, so any matching filter
		// counts.
		return !packageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static boolean hasFallback() {

		// Intent.resolveActivity matches only CATEGORY_DEFAULT activities. The picker's filter
		// must declare that category to count.
		return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
	}

	public static void applyFallback(Activity activity) {

		// This throws ActivityNotFoundException when no picker exists, so hasFallback is meant to
		// be checked first.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
