package com.brisaria.start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brisaria.activity.RegisterActivity;
import com.brisaria.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone would, with Robolectric as the host: the backend replacement, then
 * the launcher activity, and prints what its screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The backend starts before the activity so the activity's first requests have a server to
		// answer them.
		BackendServer backend = BackendServer.start();
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		System.out.println("== " + activity.getClass().getSimpleName() + " (backend at " + System.getProperty("feiti.backend") + ")");
		print(activity.getWindow().getDecorView());
		backend.stop();
	}

	private static void print(View view) {
		// A hidden view is skipped along with all its children.
		if (!view.isShown()) {
			return;
		}
		// EditText is tested first because it is also a TextView and would otherwise print without
		// its hint.
		if (view instanceof EditText) {
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((EditText) view).getText() + " (" + ((EditText) view).getHint() + ")");
		} else if (view instanceof TextView) {
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
