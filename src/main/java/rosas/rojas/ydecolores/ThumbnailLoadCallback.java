/*
 * Carries the target view and the path for one BitmapCache load. The view's tag decides whether
 * the load still applies when it arrives.
 */
package rosas.rojas.ydecolores;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a thumbnail that BitmapCache loaded. A recycled view's tag names another path by then, so
 * the late drawable is dropped instead of replacing the newer one.
 */
public class ThumbnailLoadCallback {

	private final ImageView view;
	private final String assetPath;

	public ThumbnailLoadCallback(ImageView view, String assetPath) {

		this.view = view;
		this.assetPath = assetPath;
	}

	public void onLoaded(BitmapDrawable drawable) {

		// A null tag never matches, so a duplicate delivery for the same path is ignored.
		if (assetPath.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			// Clearing the tag marks the load as done, so any later copy of this path is dropped.
			view.setTag(null);
		}
	}
}
