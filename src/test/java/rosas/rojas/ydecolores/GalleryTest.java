/*
 * Robolectric tests for the two galleries. They check that each grid shows its own thumbnails,
 * that Up goes to the right place on each kind of screen, and that the grid's adapter is released
 * when the screen is destroyed.
 */
package rosas.rojas.ydecolores;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	private static void assertGridShowsThumbnails(Class<? extends Activity> gallery, int indexFilesRes, String folder) throws Exception {

		// Calling visible() forces a layout pass, so the grid has child views to inspect.
		Activity activity = Robolectric.buildActivity(gallery).setup().visible().get();
		GalleryActions.awaitLoaded(activity);
		RecyclerView grid = activity.findViewById(R.id.recycler);
		String[] thumbnails = activity.getResources().getStringArray(indexFilesRes);
		// Every thumbnail must be laid out at once, which assumes both lists fit on the test
		// screen.
		assertEquals(thumbnails.length, grid.getChildCount());
		for (int i = 0; i < thumbnails.length; i++) {
			// The null callback is passed on the expectation that awaitLoaded has cached every
			// path, so this lookup is a hit and no load is queued.
			BitmapDrawable loaded = BitmapCache.getInstance(activity).getDrawable(folder + thumbnails[i], null);
			// assertSame requires the very instance from the cache, not an equal re-decode.
			assertSame(loaded, ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable());
		}
	}

	@Test
	public void gallery192100ShowsItsThumbnails() throws Exception {

		assertGridShowsThumbnails(Gallery192100.class, R.array.Gallery192100_photo_index_files, "Gallery192100/gallery_851924_763754_192100/");
	}

	@Test
	public void gallery192103ShowsItsThumbnails() throws Exception {

		assertGridShowsThumbnails(Gallery192103.class, R.array.Gallery192103_photo_index_files, "Gallery192103/gallery_851924_763754_192103/");
	}

	@Test
	public void upLeadsToTheParentGalleryOrBackFromADetailScreen() {

		// Gallery192103's first parent name is Gallery192100, so Up starts that screen with
		// CLEAR_TOP and finishes this one.
		Gallery192103 second = Robolectric.buildActivity(Gallery192103.class).setup().get();
		assertTrue(shadowOf(second).clickMenuItem(android.R.id.home));
		Intent up = shadowOf(second).getNextStartedActivity();
		assertEquals(Gallery192100.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(second.isFinishing());

		// The first gallery is its own parent: Up leads nowhere
		Gallery192100 first = Robolectric.buildActivity(Gallery192100.class).setup().get();
		shadowOf(first).clickMenuItem(android.R.id.home);
		assertNull(shadowOf(first).getNextStartedActivity());
		assertFalse(first.isFinishing());

		// Built with no "index_position" extra, so no photo loads. Up must still finish the screen
		// because it is a detail screen.
		Gallery192100_Content detail = Robolectric.buildActivity(Gallery192100_Content.class).setup().get();
		assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void recyclerViewDropsItsAdapterWhenDetached() {

		ActivityController<Gallery192100> controller = Robolectric.buildActivity(Gallery192100.class).setup().visible();
		RecyclerView grid = controller.get().findViewById(R.id.recycler);
		assertSame(controller.get().adapter, grid.getAdapter());
		// Taking the activity through pause, stop and destroy detaches the grid's view tree.
		controller.pause().stop().destroy();
		// The grid must no longer hold the adapter once it is detached.
		assertNull(grid.getAdapter());
	}
}
