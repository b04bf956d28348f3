/*
 * A base screen that turns its subclasses' answers to the abstract questions into action-bar state
 * and Up navigation. onCreate lets the subclass install its layout and then configures the support
 * action bar. onOptionsItemSelected reuses the same parent lookup, so whether the Up arrow shows
 * and where it leads both depend on one reflective resolution of the first parent name. A detail
 * screen always gets the arrow and simply finishes. Any other screen gets the arrow only when a
 * distinct, loadable parent class exists.
 */
package rosas.rojas.ydecolores;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens: sets the content view, the action bar and its Up button.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract void setContentView();

	/**
	 * The first parent class, when it can be reached and is not this screen; else null.
	 */
	private Class<?> getParentClass() {

		String[] names = getParentClassNamesArray();
		// The result is null for an unreachable parent, an empty array, or a screen that names
		// itself as parent, as the first gallery does. A name that no class matches also gives
		// null, through the catch below.
		if (!isParentReachable() || names.length == 0 || names[0].equals(getClass().getName())) {
			return null;
		}
		try {
			return Class.forName(names[0]);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (!isToolbarEnabled()) {
				actionBar.hide();
			}
			// The arrow appears only when Up below would act: either finishing a detail screen or
			// starting a parent.
			actionBar.setDisplayHomeAsUpEnabled(isDetailActivity() || getParentClass() != null);
		}
	}

	public void onDelayedAdLoad() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			// A detail screen returns to the screen below it; others go to their parent.
			Class<?> parent = getParentClass();
			if (isDetailActivity()) {
				finish();
				return true;
			} else if (parent != null) {
				// CLEAR_TOP brings an existing parent instance in the task forward and closes the
				// screens above it, instead of stacking a fresh copy.
				startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
				return true;
			}
		}
		// This is reached for other items, and for Up on a non-detail screen with no parent, so
		// the framework's default decides.
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle(int titleId) {

		setTitle(titleId);
	}

	public static class ThemeChecker {

		/**
		 * @return true when the name of the context's theme contains the given name, in any case
		 */
		public boolean hasTheme(Context context, String name) {

			int themeId = DisplayHelper.getThemeId(context);
			// A theme id of 0 means no theme is set, and getResourceEntryName would throw on it.
			// Locale.ROOT keeps the case folding independent of the device language, so
			// "AppTheme.Light" matches "LIGHT".
			return themeId != 0 && context.getResources().getResourceEntryName(themeId).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT));
		}
	}
}
