/*
 * Tests the Set as wallpaper entry for both galleries along every branch. With storage permission
 * and an ATTACH_DATA app, the photo is copied to a Pictures folder, registered in the media store
 * and offered through a chooser. Without the permission, the request is deferred to the grant
 * result, and a rationale dialog appears first when one is due. Without any ATTACH_DATA app, the
 * system picker opens if it exists; otherwise WallpaperManager sets the photo directly and a
 * single toast confirms the change.
 */
package rosas.rojas.ydecolores;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Each loop test runs every step on both galleries.
	 */
	private static final Class<?>[] GALLERIES = {Gallery192100.class, Gallery192103.class};
	private final Application app = RuntimeEnvironment.getApplication();

	private static File saved(String name) {

		// Passing "" gives the folder itself, which clearSaved lists.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rosas Rojas de Amor/" + name);
	}

	private static Activity open(Class<?> gallery) {

		return Robolectric.buildActivity(gallery.asSubclass(Activity.class)).setup().visible().get();
	}

	/**
	 * Asserts that the asset was copied to the file, registered in the media store and offered to
	 * an ATTACH_DATA chooser.
	 */
	private void assertSetAs(Activity activity, String asset, File copy) throws Exception {

		try (InputStream in = app.getAssets().open(asset)) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}
		// Reads insert 0, so the list is cleared right after. The next call then sees its own
		// insert first.
		assertEquals(copy.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
		shadowOf(app.getContentResolver()).getInsertStatements().clear();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		// The ATTACH_DATA data must be the media-store row for the copy, not the asset or provider
		// URI.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
	}

	/** An app that takes ATTACH_DATA for images, such as a wallpaper setter. */
	private void installSetAsApp() throws Exception {

		ComponentName setter = new ComponentName("com.example.setter", "com.example.setter.SetAs");
		// The component is registered under a package that exists only inside the test.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(setter);
		IntentFilter filter = new IntentFilter(Intent.ACTION_ATTACH_DATA, "image/*");
		// CATEGORY_DEFAULT is added so the filter also matches resolution that requires default
		// activities.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(setter, filter);
	}

	private static void clearSaved() {

		File[] files = saved("").listFiles();
		// The guard covers a missing folder, for which listFiles returns null.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	@Test
	public void gallery192100SetsTheGrantedPhoto() throws Exception {

		installSetAsApp();
		shadowOf(app).grantPermissions(STORAGE);
		Activity activity = open(Gallery192100.class);
		GalleryActions.longPress(activity, 1, 0);
		// The first save is named wallpaper.jpg. The second save, below, finds that name taken and
		// is written as wallpaper1.jpg.
		assertSetAs(activity, "Gallery192100/gallery_851924_763754_192100/rosa_roja_2.jpg", saved("wallpaper.jpg"));
		GalleryActions.longPress(activity, 2, 0);
		assertSetAs(activity, "Gallery192100/gallery_851924_763754_192100/rosa_roja_3.jpg", saved("wallpaper1.jpg"));
	}

	@Test
	public void gallery192103SetsTheGrantedPhoto() throws Exception {

		installSetAsApp();
		shadowOf(app).grantPermissions(STORAGE);
		Activity activity = open(Gallery192103.class);
		// Position 0 here is rosa_amarilla.jpg, and position 2 is rosa_naranja.jpg.
		GalleryActions.longPress(activity, 0, 0);
		assertSetAs(activity, "Gallery192103/gallery_851924_763754_192103/rosa_amarilla.jpg", saved("wallpaper.jpg"));
		GalleryActions.longPress(activity, 2, 0);
		assertSetAs(activity, "Gallery192103/gallery_851924_763754_192103/rosa_naranja.jpg", saved("wallpaper1.jpg"));
	}

	@Test
	public void withoutPermissionTheGrantFinishesTheJobAndARefusalWritesNothing() throws Exception {

		installSetAsApp();
		for (Class<?> gallery : GALLERIES) {
			// Each gallery must start without wallpaper.jpg, or the grant below would save as
			// wallpaper1.jpg.
			clearSaved();
			Activity activity = open(gallery);
			GalleryActions.longPress(activity, 1, 0);
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			// Request code 2 identifies this request, and the results below are delivered with the
			// same code.
			assertEquals(2, request.requestCode);
			assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
			shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
			activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
			// A denial must neither write the copy nor start a chooser.
			assertFalse(saved("wallpaper.jpg").exists());
			assertNull(shadowOf(activity).getNextStartedActivity());

			shadowOf(app).grantPermissions(STORAGE);
			// The same pending photo from position 1 is saved once the grant arrives.
			activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
			String asset = gallery == Gallery192100.class ? "Gallery192100/gallery_851924_763754_192100/rosa_roja_2.jpg" : "Gallery192103/gallery_851924_763754_192103/rosa_rosa.jpg";
			assertSetAs(activity, asset, saved("wallpaper.jpg"));
			// The permission is revoked so the next gallery again starts without it.
			shadowOf(app).denyPermissions(STORAGE);
		}
	}

	@Test
	public void rationaleDialogRequestsOnOkOnly() {

		// With a rationale due, the long press shows a dialog instead of requesting the
		// permission.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		for (Class<?> gallery : GALLERIES) {
			Activity activity = open(gallery);
			GalleryActions.longPress(activity, 0, 0);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(app.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			// Cancelling must not request the permission.
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// Runs what the button click posted before the request is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(activity).getLastRequestedPermission());

			GalleryActions.longPress(activity, 0, 0);
			dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(app.getString(android.R.string.ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			// Only OK leads to the request, with the same code 2.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		}
	}

	@Test
	public void withoutAnAttachDataAppThePickerOrWallpaperManagerSetsIt() {

		// No ATTACH_DATA app is installed here, so this run ends in the picker-or-WallpaperManager
		// branch.
		shadowOf(app).grantPermissions(STORAGE);
		for (Class<?> gallery : GALLERIES) {
			// Resets the toast record so each gallery's count starts at 0.
			ShadowToast.reset();
			Activity activity = open(gallery);
			GalleryActions.longPress(activity, 0, 0);
			// A width of 480 shows the full-size photo, not the thumbnail, was set as the system
			// wallpaper.
			assertEquals(480, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
			app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
			// A second change broadcast must not add a second toast.
			app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, ShadowToast.shownToastCount());
		}

		// With the system's wallpaper picker there, it opens instead
		ComponentName picker = new ComponentName("android", "android.WallpaperPicker");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
		// CATEGORY_DEFAULT is required because WallpaperCompat.hasFallback resolves only default
		// activities.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
		for (Class<?> gallery : GALLERIES) {
			Activity activity = open(gallery);
			GalleryActions.longPress(activity, 0, 0);
			// With the picker registered, the long press starts ACTION_SET_WALLPAPER instead of
			// setting the wallpaper directly.
			assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
		}
	}
}
