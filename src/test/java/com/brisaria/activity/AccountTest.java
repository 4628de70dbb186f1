/*
 * Drives the account screens in Robolectric against the test backend; the id 100001 expected in
 * several tests shows that each test's first account gets the first id. Tests set up state either
 * by calling backend endpoints directly or by writing the feiti preferences, then type and tap,
 * and finally check toasts, started activities and stored preferences. Several tests pin the order
 * of validation: empty or malformed input is reported before the backend's replies about taken
 * emails, wrong passwords or wrong answers.
 */
package com.brisaria.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.brisaria.db.Key;
import com.brisaria.domain.PswQuestion;
import com.brisaria.domain.User;
import com.brisaria.feiti.R;
import com.brisaria.utils.Guard;
import com.brisaria.utils.SPCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends Screens {

	/**
	 * Registers the email, then sets the password to Guard's MD5 hex of the plain text through
	 * update_password; the returned User carries the assigned user_id that the update needs.
	 */
	private void seedUser(String email, String password) throws Exception {
		User user = new User();
		user.setEmail(email);
		user = JSON.parseObject(call("/register/register2016.do", "user", user), User.class);
		user.setPword(Guard.getResult("MD5", password));
		call("/user/update_password.do", "user", user);
	}

	@Test
	public void registerSavesTheUserAndGoesOnToTheTabs() throws Exception {
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.register_et_username, "lily@example.com");
		tap(register, "同意");
		assertTrue(register.findViewById(R.id.register_on_agree_clause).isSelected());
		tap(register, "注册");
		waitFor(() -> register.isFinishing());
		assertStarted(MainActivity.class);
		assertEquals("lily@example.com", pref("email"));
		assertEquals("lily", pref("nickname"));
		assertEquals("100001", pref("user_id"));
		assertTrue(SPCache.getBoolean(register, "feiti", "auto_login"));
	}

	@Test
	public void registerRefusesWhatItCannotSend() throws Exception {
		// An existing account is created first so that the last check, the taken email, can be
		// reached.
		signUp("taken@example.com");
		RegisterActivity register = open(RegisterActivity.class);
		// Each step fixes only the problem just reported, which pins the order: empty email, then
		// format, then agreement, and only then the backend's reply.
		tap(register, "注册");
		assertEquals("邮箱地址不能为空", toast());
		type(register, R.id.register_et_username, "not-an-email");
		tap(register, "注册");
		assertEquals("邮箱地址格式错误", toast());
		type(register, R.id.register_et_username, "taken@example.com");
		tap(register, "注册");
		assertEquals("未同意用户协议", toast());
		tap(register, "同意");
		tap(register, "注册");
		assertEquals("邮箱已被注册", waitForToast());

		// With no active network, the same inputs that just reached the backend now stop at the
		// network message, so that check runs before anything is sent.
		ConnectivityManager cm = (ConnectivityManager) register.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(register, "注册");
		assertEquals("未联网", toast());
	}

	@Test
	public void agreementLinkOpensTheStatementPage() {
		// The agreement link must open a web view on the statement URL, and the back button there
		// must lead to RegisterActivity.
		RegisterActivity register = open(RegisterActivity.class);
		click(register, R.id.register_on_clause);
		StatementActivity statement = open(StatementActivity.class, started());
		WebView web = (WebView) statement.findViewById(R.id.statement_webView);
		assertEquals("http://download.example/statement.html", shadowOf(web).getLastLoadedUrl());
		tap(statement, "返回");
		assertStarted(RegisterActivity.class);
	}

	@Test
	public void loginSavesTheUserAndGoesOnToTheTabs() throws Exception {
		seedUser("tom@example.com", "secret");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_et_username, "tom@example.com");
		type(login, R.id.login_et_password, "secret");
		tap(login, "登录");
		waitFor(() -> login.isFinishing());
		assertStarted(MainActivity.class);
		assertEquals("100001", pref("user_id"));
		// The stored word is the MD5 hex of the typed password, not the password itself.
		assertEquals(Guard.getResult("MD5", "secret"), pref("word"));
	}

	@Test
	public void loginRefusesMissingFieldsUnknownEmailsAndWrongPasswords() throws Exception {
		seedUser("tom@example.com", "secret");
		LoginActivity login = open(LoginActivity.class);
		tap(login, "登录");
		assertEquals("邮箱地址不能为空", toast());
		type(login, R.id.login_et_username, "tom@example.com");
		tap(login, "登录");
		assertEquals("密码不能为空", toast());
		type(login, R.id.login_et_password, "wrong");
		tap(login, "登录");
		assertEquals("密码错误", waitForToast());
		// The password field still holds wrong here, yet the expected message is about the unknown
		// email, so the email is judged first.
		type(login, R.id.login_et_username, "nobody@example.com");
		tap(login, "登录");
		assertEquals("邮箱未注册", waitForToast());
		// A malformed email is still refused after the earlier server replies.
		type(login, R.id.login_et_username, "tom");
		tap(login, "登录");
		assertEquals("邮箱地址格式错误", toast());
	}

	/**
	 * Fills in email, question and answer; only the answer differs between calls.
	 */
	private FindPasswordActivity findPassword(String answer) {
		FindPasswordActivity find = open(FindPasswordActivity.class);
		type(find, R.id.et0, "tom@example.com");
		type(find, R.id.et1, "猫叫什么");
		type(find, R.id.et2, answer);
		click(find, R.id.bn);
		return find;
	}

	@Test
	public void aSecurityQuestionLeadsOnToANewPassword() throws Exception {
		seedUser("tom@example.com", "secret");
		// Login state is written straight into the preferences so the screen can compare the typed
		// verification password with the stored MD5 word.
		SPCache.set(RuntimeEnvironment.getApplication(), "feiti", "user_id", "100001");
		SPCache.set(RuntimeEnvironment.getApplication(), "feiti", "word", Guard.getResult("MD5", "secret"));
		SetPasswordQuestionActivity set = open(SetPasswordQuestionActivity.class);
		type(set, R.id.et0, "wrong");
		type(set, R.id.et1, "猫叫什么");
		type(set, R.id.et2, "咪咪");
		click(set, R.id.bn);
		assertEquals("验证密码不正确", toast());
		type(set, R.id.et0, "secret");
		click(set, R.id.bn);
		assertEquals("设置密保成功", waitForToast());
		assertTrue(set.isFinishing());

		// Clearing the preferences gives a logged-out phone, so the recovery below has to work
		// from the email alone.
		SPCache.deleteCache(RuntimeEnvironment.getApplication(), "feiti");
		findPassword("狗狗");
		assertEquals("密保不正确", waitForToast());
		FindPasswordActivity find = findPassword("咪咪");
		waitFor(() -> find.isFinishing());
		// Recovery stores the user_id but leaves word null, which the next test shows makes
		// UpdatePasswordActivity hide the current-password row.
		assertStarted(UpdatePasswordActivity.class);
		assertEquals("100001", pref("user_id"));
		assertNull(pref("word"));
	}

	@Test
	public void updatePasswordAsksForTheCurrentOneOnlyWhenThereIsOne() throws Exception {
		signUp("tom@example.com");
		UpdatePasswordActivity update = open(UpdatePasswordActivity.class);
		// ll_0 is hidden because no word is stored yet after signUp.
		assertEquals(View.GONE, update.findViewById(R.id.ll_0).getVisibility());
		type(update, R.id.et1, "new1");
		type(update, R.id.et2, "new1");
		tap(update, "确定");
		assertEquals("密码设置成功", waitForToast());
		assertEquals(Guard.getResult("MD5", "new1"), pref("word"));
		User login = new User();
		login.setEmail("tom@example.com");
		login.setPword(Guard.getResult("MD5", "new1"));
		// A login with the MD5 of new1 must return the user's id, which proves the new password
		// reached the backend.
		assertTrue(call("/login/login16.do", "user", login).contains("100001"));

		update = open(UpdatePasswordActivity.class);
		// Now that a word is stored, the current-password field shows, and the checks run in this
		// order: current given, new given, both new entries equal, and only last whether the
		// current one matches.
		assertTrue(update.findViewById(R.id.et0).isShown());
		tap(update, "确定");
		assertEquals("请输入原密码", toast());
		type(update, R.id.et0, "bad");
		tap(update, "确定");
		assertEquals("请输入新密码", toast());
		type(update, R.id.et1, "a");
		type(update, R.id.et2, "b");
		tap(update, "确定");
		assertEquals("两次输入的密码不一致", toast());
		type(update, R.id.et2, "a");
		tap(update, "确定");
		assertEquals("原密码不正确", toast());
	}

	@Test
	public void withoutAPasswordSettingsSendTheUserToSetOneFirst() throws Exception {
		// The old user's stored word must not count for the new account, so both screens below
		// still ask for a password first.
		SPCache.set(RuntimeEnvironment.getApplication(), "feiti", "word", Guard.getResult("MD5", "old")); // the phone's last user
		signUp("amy@example.com");
		SetPasswordQuestionActivity question = open(SetPasswordQuestionActivity.class);
		okInDialog();
		assertStarted(UpdatePasswordActivity.class);

		// While no password is set, logout goes to UpdatePasswordActivity through a confirmation
		// dialog, while the other two rows open their screens directly.
		SetActivity set = open(SetActivity.class);
		tap(set, "退出登录");
		okInDialog();
		assertStarted(UpdatePasswordActivity.class);
		tap(set, "设置密保");
		assertStarted(SetPasswordQuestionActivity.class);
		tap(set, "修改密码");
		assertStarted(UpdatePasswordActivity.class);
	}

	/**
	 * Confirms the newest dialog, which must be visible, with its positive button.
	 */
	private static void okInDialog() throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	@Test
	public void logoutClearsTheUserAndOpensLogin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// auto_login and a stored word give logout something to clear, and the stored word lets
		// logout proceed without the set-password dialog.
		SPCache.set(app, "feiti", "auto_login", true);
		SPCache.set(app, "feiti", "word", "x");
		MainActivity main = open(MainActivity.class);
		Key key = new Key();
		key.setKey1("旧的搜索");
		MyApp.getDaoSession().getKeyDao().insert(key);

		SetActivity set = open(SetActivity.class);
		tap(set, "退出登录");
		// Logout also finishes the tab screen opened earlier, not only the settings screen.
		assertTrue(main.isFinishing());
		assertTrue(set.isFinishing());
		assertStarted(LoginActivity.class);
		assertNull(pref("word"));
		assertEquals(false, SPCache.getBoolean(app, "feiti", "auto_login"));
		// MyApp.daoSession is reset before reading so the check goes through getDaoSession again;
		// the Key row inserted above must be gone.
		MyApp.daoSession = null;
		assertTrue(MyApp.getDaoSession().getKeyDao().loadAll().isEmpty());
	}

	@Test
	public void feedbackNeedsATypeAndAText() throws Exception {
		// The email in the sent feedback comes from this preference, not from a field on the form.
		SPCache.set(RuntimeEnvironment.getApplication(), "feiti", "email", "tom@example.com");
		FeedbackActivity feedback = open(FeedbackActivity.class);
		// The type is checked before the content, and tapping a type marks button2 as selected.
		tap(feedback, "提交");
		assertEquals("反馈类型不能为空", toast());
		tap(feedback, "错误");
		assertTrue(feedback.findViewById(R.id.button2).isSelected());
		tap(feedback, "提交");
		assertEquals("反馈内容不能为空", toast());
		type(feedback, R.id.content, "第三题答案错了");
		tap(feedback, "提交");
		assertEquals("反馈成功", waitForToast());
		assertTrue(feedback.isFinishing());
		// Only one feedback is sent in this test, so index 0 must carry the type, content and
		// email unchanged.
		assertEquals("错误", backend.feedbacks().get(0).getString("type"));
		assertEquals("第三题答案错了", backend.feedbacks().get(0).getString("content"));
		assertEquals("tom@example.com", backend.feedbacks().get(0).getString("email"));
	}
}
