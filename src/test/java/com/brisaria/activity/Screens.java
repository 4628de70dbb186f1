package com.brisaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.backend.BackendServer;
import com.brisaria.feiti.R;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;
import com.pingplusplus.libone.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What every screen test shares: the backend replacement, the app's state, and a user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start();
		// Robolectric keeps static fields from one test to the next, so the app state that tests
		// depend on is reset to these values before each one.
		MyApp.daoSession = null;
		MyApp.tab4_isLoad = false;
		MyApp.what_text_update = "";
		MyApp.feiwamoney = 0;
		MyApp.event = "";
		PayActivity.setPaidForTest(false);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper (and its clock) until done holds, while Volley's threads answer. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// Every wait gives up after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Volley answers reach the app through the paused main looper. They run only when it
			// is idled, and idling also moves the clock on by 20 ms. The check comes after the
			// idle, so waitFor(() -> true) just flushes the work already posted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Gives Volley's background threads time to finish before the next idle.
			Thread.sleep(10);
		}
	}

	/** Posts through the app's Net and waits for the answer. */
	protected static String call(String path, String name, Object bean) throws Exception {
		final String[] answer = new String[1];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(name, bean instanceof String ? (String) bean : JSON.toJSONString(bean));
		Net.RequestPost("http://203.0.113.10:8080/feiwa" + path, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				answer[0] = response;
			}
		});
		// Only the listener fills answer, so a request that never answers ends in the 20-second
		// timeout.
		waitFor(() -> answer[0] != null);
		return answer[0];
	}

	/** Picks item in the newest list dialog. */
	protected static void choose(String item) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
		waitFor(() -> true);
	}

	/** A list's rows, without its footer. */
	protected static int rows(ListView lv) {
		// A missing adapter counts as 0 rows. A count of 11 with a loading footer is 10 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Taps the shown view whose text is label, as a user would. */
	protected static void tap(Activity activity, String label) {
		View view = find(activity.getWindow().getDecorView(), label);
		if (view == null) {
			throw new AssertionError("no " + label);
		}
		view.performClick();
	}

	/** The clickable view that shows label, itself or its row. */
	private static View find(View view, String label) {
		// Only shown views match. The search walks up from the text to the first clickable
		// ancestor, so a label inside a clickable row still taps the row.
		if (view instanceof TextView && view.isShown() && label.equals(((TextView) view).getText().toString())) {
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.isClickable()) {
					return v;
				}
			}
		}
		// The search goes depth first, and the first match in tree order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the newest toast, or null when none was shown since the last call. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		// Clearing means the same toast is not returned twice. waitForToast depends on this to
		// wait for a new one.
		ShadowToast.reset();
		View view = toast.getView();
		// Toasts with a custom view keep their text in tips_msg.
		return view == null ? text : text(view, R.id.tips_msg);
	}

	protected static String waitForToast() throws Exception {
		final String[] shown = new String[1];
		waitFor(() -> (shown[0] = toast()) != null);
		return shown[0];
	}

	/** The next activity the app started, or null. */
	protected static Intent started() {
		// Each started activity is handed out once, in the order it was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static void assertStarted(Class<?> cls) {
		Intent intent = started();
		assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
	}

	protected static String pref(String key) {
		return SPCache.getString(RuntimeEnvironment.getApplication(), "feiti", key);
	}

	/** Registers through the register screen; the prefs then hold the new user. */
	protected static String signUp(String email) throws Exception {
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.register_et_username, email);
		click(register, R.id.register_on_agree_clause);
		tap(register, "注册");
		waitFor(() -> register.isFinishing());
		// Discards the screen that registration started, so a later assertStarted sees only what
		// the test itself caused.
		started();
		return pref("user_id");
	}
}
