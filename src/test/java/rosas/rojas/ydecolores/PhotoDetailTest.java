/*
 * Opens each gallery, taps its second thumbnail, and feeds the recorded intent to the detail
 * screen. It then checks that the detail screen shows the full-size photo rather than the
 * thumbnail.
 */
package rosas.rojas.ydecolores;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode decodes the JPEGs into real pixels, which the width and pixel checks below
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDetailTest {

	/**
	 * Taps the second thumbnail, starts the detail screen from the tap's intent, and returns the
	 * photo that it shows.
	 */
	private static Bitmap tapSecondThumbnail(Class<? extends Activity> gallery, Class<? extends Activity> detail) {

		Activity activity = Robolectric.buildActivity(gallery).setup().visible().get();
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// Child 1 is the second thumbnail, so the tap's extra must be 1.
		grid.getChildAt(1).performClick();
		Intent tap = shadowOf(activity).getNextStartedActivity();
		assertEquals(detail.getName(), tap.getComponent().getClassName());
		assertEquals(1, tap.getIntExtra("index_position", -1));
		// The detail screen is started from the recorded intent itself, so it receives the extra
		// exactly as the gallery sent it.
		Activity content = Robolectric.buildActivity(detail, tap).setup().get();
		// The detail screen's title must equal the gallery's, which ties titleRes to the gallery
		// it came from.
		assertEquals(activity.getTitle(), content.getTitle());
		return ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
	}

	@Test
	public void tapInGallery192100ShowsThatPhoto() {

		Bitmap photo = tapSecondThumbnail(Gallery192100.class, Gallery192100_Content.class);
		// rosa_roja_2.jpg: 480 x 640, not the 120 x 120 thumbnail
		assertEquals(480, photo.getWidth());
		// (pixel >> 16) & 0xFF takes the red channel. The delta of 8 absorbs small JPEG decoding
		// differences.
		assertEquals(0xE5, (photo.getPixel(10, 10) >> 16) & 0xFF, 8);
	}

	@Test
	public void tapInGallery192103ShowsThatPhoto() {

		Bitmap photo = tapSecondThumbnail(Gallery192103.class, Gallery192103_Content.class);
		// rosa_rosa.jpg: pink
		assertEquals(480, photo.getWidth());
		// & 0xFF takes the blue channel, again within a delta of 8.
		assertEquals(0xB1, photo.getPixel(10, 10) & 0xFF, 8);
	}
}
