/*
 * Robolectric tests of the app's start path. The launcher intent opens RegisterActivity, and a
 * stored auto_login flag sends it on to MainActivity, whose tab buttons swap the fragment in
 * tab_content. Backend calls return a user's JSON, a marker string for an email already
 * registered, or a failure marker once the server is down.
 */
package com.brisaria.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.brisaria.domain.User;
import com.brisaria.feiti.R;
import com.brisaria.utils.SPCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends Screens {

	@Test
	public void launcherOpensTheRegisterScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.brisaria.feiti");
		assertEquals(RegisterActivity.class.getName(), launch.getComponent().getClassName());
		RegisterActivity register = open(RegisterActivity.class, launch);
		assertTrue(register.findViewById(R.id.register_et_username).isShown());
		// No auto_login flag is stored here, so started() must give null, unlike the next test,
		// where it yields the MainActivity intent.
		assertNull(started());
	}

	@Test
	public void autoLoginGoesOnToTheTabsAndEachTabShowsItsFragment() throws Exception {
		// The flag is written to the "feiti" preferences before RegisterActivity opens, because
		// that screen decides on creation whether to move on.
		SPCache.set(RuntimeEnvironment.getApplication(), "feiti", "auto_login", true);
		open(RegisterActivity.class);
		Intent next = started();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = open(MainActivity.class, next);
		// The application object must hold this same MainActivity instance as its tab screen.
		assertSame(main, ((MyApp) main.getApplication()).getTab());
		assertTrue(tab(main) instanceof SearchTopicFragment);
		click(main, R.id.tab_2);
		assertTrue(tab(main) instanceof LearnFragment);
		click(main, R.id.tab_3);
		assertTrue(tab(main) instanceof MineFragment);
		assertTrue(main.findViewById(R.id.tab_3_icon).isSelected());
	}

	private static Fragment tab(MainActivity main) throws Exception {
		waitFor(() -> true);
		return main.getSupportFragmentManager().findFragmentById(R.id.tab_content);
	}

	@Test
	public void netPostsToTheBackendAndHandsNetworkErrorsOnAsFailure() throws Exception {
		User user = new User();
		user.setEmail("net@example.com");
		// The first registration of a new email echoes the user back as JSON.
		assertEquals("net@example.com", JSON.parseObject(call("/register/register2016.do", "user", user), User.class).getEmail());
		// Registering the same email again gives the admincode marker instead of a user.
		assertEquals("com.youhuaspace.admincode", call("/register/register2016.do", "user", user));

		backend.stop();
		// With the server stopped, the network error comes back as the failure marker rather than
		// an exception.
		assertEquals("com.youhuaspace.failure", call("/register/register2016.do", "user", user));
	}
}
