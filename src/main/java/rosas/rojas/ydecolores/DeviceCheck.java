/*
 * Reports whether wallpaper setting is unavailable. Each API check is guarded by the SDK level
 * that introduced it.
 */
package rosas.rojas.ydecolores;

import android.app.WallpaperManager;
import android.os.Build;

public class DeviceCheck {

	/**
	 * @return true when the device has no wallpaper or forbids setting it
	 */
	public static boolean isWallpaperUnsupported() {

		WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
		// isWallpaperSupported exists from API 23 and isSetWallpaperAllowed from API 24. Below API
		// 23 this method always returns false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported()) {
			return true;
		}
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
	}
}
