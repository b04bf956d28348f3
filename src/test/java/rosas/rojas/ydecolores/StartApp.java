/*
 * Finds the app's launcher activities, starts the chosen one at a fixed screen size, and waits for
 * its thumbnails. It then prints the class and title and renders the whole window into a PNG.
 */
package rosas.rojas.ydecolores;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (mvn -B test -Dtest=StartApp): does the host's part, starting the manifest's
 * launcher activity (-Dlauncher=NAME picks another launcher entry), and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// Defaults to the first entry, which the loop below always keeps because its name ends
		// with itself.
		String name = entries.get(0).activityInfo.name;
		for (ResolveInfo entry : entries) {
			// The launcher property matches by suffix, so a short class name works. When several
			// entries match, the last one wins, and when none does the first is kept.
			if (entry.activityInfo.name.endsWith(System.getProperty("launcher", name))) {
				name = entry.activityInfo.name;
			}
		}
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().visible().get();
		// This looks for the gallery grid's R.id.recycler, so the chosen launcher is expected to
		// show one.
		GalleryActions.awaitLoaded(activity);
		System.out.println("Started " + activity.getClass().getName() + ": " + activity.getTitle());
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which visible() has already produced.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The path is relative to the working directory, and its target folder must already exist
		// for the stream to open.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the 100 quality value has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
