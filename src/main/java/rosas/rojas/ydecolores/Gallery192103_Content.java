/*
 * Reuses the Gallery192100 detail screen and swaps in this gallery's asset folder, file array and
 * title.
 */
package rosas.rojas.ydecolores;

/**
 * Detail screen of Gallery192103: Gallery192100_Content on this gallery's photos.
 */
public class Gallery192103_Content extends Gallery192100_Content {

	public Gallery192103_Content() {

		// The superclass field initializers have already run, so these assignments win before
		// Android calls onCreate.
		assetFolder = "Gallery192103/gallery_851924_763754_192103/";
		photoFilesRes = R.array.Gallery192103_photo_files;
		titleRes = R.string.Gallery192103_activity_title;
	}
}
