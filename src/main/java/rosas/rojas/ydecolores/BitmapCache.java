/*
 * Serves asset images as drawables through a process-wide cache with up to 64 entries. A hit
 * returns at once. A miss returns null, queues a decode on a single background thread, and then
 * posts back to the main thread. Only that posted step stores the drawable and calls
 * ThumbnailLoadCallback.onLoaded. Because the store happens on the main thread just before the
 * callback, a later lookup from the main thread sees exactly the instance the callback was given.
 */
package rosas.rojas.ydecolores;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's decoded asset images. A miss is decoded off the main thread, cached, and handed to
 * its callback on the main thread.
 */
public class BitmapCache {

	private static BitmapCache instance;
	private final Context context;
	/**
	 * The default LruCache counts each entry as 1, so this holds 64 drawables, whatever their
	 * pixel size.
	 */
	private final LruCache<String, BitmapDrawable> drawables = new LruCache<>(64);
	/**
	 * With a single thread, decodes run one at a time in request order. Asking twice for a path
	 * that is not yet cached queues two decodes.
	 */
	private final ExecutorService loader = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private BitmapCache(Context context) {

		this.context = context;
	}

	public static synchronized BitmapCache getInstance(Context context) {

		// The cache is rebuilt whenever the application context changes, as it does for each fresh
		// Application, so drawables from an old context are never served.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new BitmapCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @return the cached drawable, or null when it is being loaded for the callback
	 */
	public BitmapDrawable getDrawable(final String assetPath, final ThumbnailLoadCallback callback) {

		BitmapDrawable cached = drawables.get(assetPath);
		if (cached != null) {
			return cached;
		}
		loader.execute(new Runnable() {

			@Override
			public void run() {

				final BitmapDrawable drawable = decode(assetPath);
				// When the asset cannot be opened, nothing is posted, so that callback is never
				// called.
				if (drawable == null) {
					return;
				}
				mainHandler.post(new Runnable() {

					@Override
					public void run() {

						// The cache is written on the main thread, just before the callback.
						drawables.put(assetPath, drawable);
						callback.onLoaded(drawable);
					}
				});
			}
		});
		return null;
	}

	private BitmapDrawable decode(String assetPath) {

		try (InputStream in = context.getAssets().open(assetPath)) {
			return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			return null;
		}
	}
}
