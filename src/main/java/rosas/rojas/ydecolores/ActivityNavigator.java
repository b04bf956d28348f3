/*
 * Starts the given intent from the given activity, with nothing added in between.
 */
package rosas.rojas.ydecolores;

import android.app.Activity;
import android.content.Intent;

public class ActivityNavigator {

	public static void start(Activity activity, Intent intent) {

		activity.startActivity(intent);
	}
}
