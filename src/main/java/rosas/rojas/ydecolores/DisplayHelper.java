/*
 * Reads display facts from a Context: which theme resource is in force, and the screen density in
 * dpi.
 */
package rosas.rojas.ydecolores;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class DisplayHelper {

	/**
	 * The theme resource in force: the activity's own, else the application's.
	 */
	public static int getThemeId(Context context) {

		if (context instanceof Activity) {
			try {
				// getThemeResource falls back to the application theme when the activity declares
				// none.
				return context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
			} catch (PackageManager.NameNotFoundException e) {
				// Fall back to the application's theme
			}
		}
		// Non-activity contexts land here too. A value of 0 means no theme is declared, which
		// ThemeChecker.hasTheme treats as no match.
		return context.getApplicationInfo().theme;
	}

	public static int getScreenDensity(Context context) {

		// This is a dpi bucket such as 320 for xhdpi, not the scale factor of 2.0.
		return context.getResources().getDisplayMetrics().densityDpi;
	}
}
