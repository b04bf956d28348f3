/*
 * Shows one full-size photo of a gallery. The "index_position" extra picks the file name from a
 * string array, and that name is appended to an asset folder. The three protected fields are the
 * only gallery-specific data, so a subclass sets them in its constructor and inherits everything
 * else. The empty parent list and the detail flag make Up just finish this screen.
 */
package rosas.rojas.ydecolores;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detail screen of Gallery192100: the full-size photo at the "index_position" extra.
 */
public class Gallery192100_Content extends AndromoActivity {

	/**
	 * The path ends in "/" because the file name is appended to it directly.
	 */
	protected String assetFolder = "Gallery192100/gallery_851924_763754_192100/";
	protected int photoFilesRes = R.array.Gallery192100_photo_files;
	protected int titleRes = R.string.Gallery192100_activity_title;

	@Override
	protected String getActivityTitleForAnalytics() {

		// Read at call time, so a subclass's titleRes is the one used.
		return getString(titleRes);
	}

	@Override
	protected String getActivityTypeForAnalytics() {

		return "Photo Content";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {

		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {

		return new String[0];
	}

	@Override
	protected boolean isDetailActivity() {

		return true;
	}

	@Override
	protected boolean isParentReachable() {

		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setToolbarTitle(titleRes);
		String[] files = getResources().getStringArray(photoFilesRes);
		// -1 when the extra is missing, which falls into the early return below and leaves the
		// photo empty. The title and Up still work.
		int index = getIntent().getIntExtra("index_position", -1);
		if (index < 0 || index >= files.length) {
			return;
		}
		// Try-with-resources closes the asset stream even if decoding fails. A missing file is
		// only logged.
		try (InputStream in = getAssets().open(assetFolder + files[index])) {
			((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setContentView() {

		setContentView(R.layout.photo_content);
	}
}
