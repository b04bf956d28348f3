/*
 * Robolectric helpers that drive a gallery grid the way a user would. They run the main looper so
 * that work posted by BitmapCache and by the menus takes effect before the caller asserts.
 */
package rosas.rojas.ydecolores;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does in a gallery, as the tests and the start command need it.
 */
final class GalleryActions {

	/**
	 * Waits for BitmapCache's loads, which end on the main looper.
	 */
	static void awaitLoaded(Activity activity) throws InterruptedException {

		RecyclerView grid = activity.findViewById(R.id.recycler);
		// Polls at most 200 times, about 2 seconds, then returns quietly. The caller's assertions
		// then report any thumbnail still missing.
		for (int tries = 0; tries < 200; tries++) {
			// Runs the runnables that BitmapCache posted, which are what set the drawables.
			shadowOf(Looper.getMainLooper()).idle();
			// A grid with no children does not count as loaded.
			boolean loaded = grid.getChildCount() > 0;
			for (int i = 0; i < grid.getChildCount(); i++) {
				loaded &= ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null;
			}
			if (loaded) {
				return;
			}
			Thread.sleep(10);
		}
	}

	/**
	 * Long-presses the thumbnail at the position and picks the context menu's entry at the index
	 * (0 is "Set as wallpaper", 1 is "Share").
	 */
	static void longPress(Activity activity, int position, int entry) {

		RecyclerView grid = activity.findViewById(R.id.recycler);
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// Uses the child index, which equals the adapter position while the grid is unscrolled, as
		// it is right after opening.
		grid.getChildAt(position).createContextMenu(menu);
		MenuItem item = menu.getItem(entry);
		activity.onContextItemSelected(item);
		// Runs whatever the menu choice posted, such as a dialog or a started activity.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
