/*
 * Stand-in for the ad network, which can't be had here: it serves no ad and collapses the slot
 * that the ad would fill.
 */
package rosas.rojas.ydecolores;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBanner {

	public static void load(Activity activity, LinearLayout adLayout) {

		if (adLayout != null) {
			adLayout.setVisibility(View.GONE);
		}
	}
}
