/*
 * Tests sharing through the app's content provider. The Share menu entry must produce a chooser
 * wrapping ACTION_SEND with a content URI for the asset. Reading that URI back must return the
 * asset's exact bytes. A direct check of the provider covers its metadata for an existing asset
 * and its errors for a missing one.
 */
package rosas.rojas.ydecolores;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Shares the photo at the position and reads the shared stream back through the provider.
	 */
	private void assertSharesPhoto(Class<? extends Activity> gallery, int position, String asset) throws Exception {

		Activity activity = Robolectric.buildActivity(gallery).setup().visible().get();
		// Entry 1 of the context menu is Share.
		GalleryActions.longPress(activity, position, 1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser title must be the share_using string.
		assertEquals(app.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The URI is the provider's authority followed by the asset path unchanged, with the
		// folders kept.
		assertEquals("content://rosas.rojas.ydecolores.provider.FileAssetProvider/" + asset, stream.toString());
		try (AssetFileDescriptor shared = app.getContentResolver().openAssetFileDescriptor(stream, "r");
				InputStream in = app.getAssets().open(asset)) {
			// Comparing bytes, not only sizes, shows the provider streams the asset itself.
			assertArrayEquals(in.readAllBytes(), shared.createInputStream().readAllBytes());
		}
	}

	@Test
	public void gallery192100SharesThePhoto() throws Exception {

		// Position 2 is the third photo of this gallery.
		assertSharesPhoto(Gallery192100.class, 2, "Gallery192100/gallery_851924_763754_192100/rosa_roja_3.jpg");
	}

	@Test
	public void gallery192103SharesThePhoto() throws Exception {

		// Here position 1 is rosa_rosa.jpg.
		assertSharesPhoto(Gallery192103.class, 1, "Gallery192103/gallery_851924_763754_192103/rosa_rosa.jpg");
	}

	@Test
	public void providerDescribesAnAssetAndRefusesAMissingOne() throws Exception {

		String asset = "Gallery192100/gallery_851924_763754_192100/rosa_roja_1.jpg";
		Uri uri = Uri.parse("content://rosas.rojas.ydecolores.provider.FileAssetProvider/" + asset);
		assertEquals("image/jpeg", app.getContentResolver().getType(uri));
		try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
				AssetFileDescriptor fd = app.getAssets().openFd(asset)) {
			assertTrue(cursor.moveToFirst());
			// The display name is the last path segment only.
			assertEquals("rosa_roja_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(fd.getLength(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
		}

		Uri missing = Uri.parse("content://rosas.rojas.ydecolores.provider.FileAssetProvider/Gallery192100/none.jpg");
		// Even for a missing asset the query returns a cursor. Only the size is left out.
		try (Cursor cursor = app.getContentResolver().query(missing, null, null, null, null)) {
			// The size is unknown, so the column is left out
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
		}
		try {
			app.getContentResolver().openTypedAssetFileDescriptor(missing, "image/*", null);
			// Reaching this line means no exception was thrown, which fails the test.
			fail();
		} catch (FileNotFoundException e) {
			// The message is unable_to_open_file formatted with the URI.
			assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
	}
}
