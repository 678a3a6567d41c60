package com.alretro.songmoviequotes;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The app's start, run by the README's start command and kept out of the plain test run: it resolves the
// launcher activity from the manifest as Android's launcher does, starts it and prints what its screen shows.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * resolveActivity gives null when the manifest declares no launcher activity, and the next
	 * line then throws.
	 */
	static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		return open(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
	}

	/**
	 * The intent must name a component. setup() takes the activity through create, start,
	 * postCreate, resume and visible.
	 */
	static Activity open(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println(activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\" shows:");
		show(activity.getWindow().getDecorView());
	}

	static void show(View view) {
		// Only ids above 0x7f000000, the app's own resources, are printed; framework views and
		// views without an id are skipped.
		if (view.getId() > 0x7f000000 && view.isShown()) {
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": "
					+ (view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription()));
		}
		// Walks every child, hidden or not, but prints only the ones shown.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			show(((ViewGroup) view).getChildAt(i));
		}
	}
}
