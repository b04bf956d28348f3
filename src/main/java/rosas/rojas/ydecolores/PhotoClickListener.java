/*
 * A one-method interface, so an anonymous class can handle taps.
 */
package rosas.rojas.ydecolores;

/**
 * Receives the adapter position of a tapped thumbnail.
 */
public interface PhotoClickListener {

	void onPhotoClicked(int position);
}
