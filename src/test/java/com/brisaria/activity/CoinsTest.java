/*
 * Checks the mine tab and the coin screens against the test backend: balances, records, purchases,
 * invite codes and point exchanges. Balances are seeded through the update_feiwamoney endpoint and
 * checked in places that must agree: MyApp.feiwamoney, the feiti preferences and the backend's
 * user record read back by query. The helpers user, query, mineTab and pay build the requests and
 * screen states that the tests share.
 */
package com.brisaria.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.brisaria.domain.Contacts;
import com.brisaria.domain.User;
import com.brisaria.feiti.R;
import com.brisaria.utils.SPCache;
import com.pingplusplus.libone.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoinsTest extends Screens {

	/**
	 * Sets only the two fields update_feiwamoney is given here: the id and the amount.
	 */
	private static User user(String userId, Integer coins) {
		User user = new User();
		user.setUser_id(userId);
		user.setFeiwamoney(coins);
		return user;
	}

	/**
	 * Reads the backend's copy of a user by email, to confirm that a change was saved and not only
	 * shown on screen.
	 */
	private static User query(String email) throws Exception {
		return JSON.parseObject(call("/user/query_user_info16.do", "email", email), User.class);
	}

	/** Opens the mine tab and waits until it has loaded the user. */
	private static MainActivity mineTab() throws Exception {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.tab_3);
		// Waiting on MyApp.tab4_isLoad keeps later assertions from reading the tab before the user
		// data has arrived.
		waitFor(() -> MyApp.tab4_isLoad);
		return main;
	}

	@Test
	public void mineTabLoadsTheUserAndOpensEachRow() throws Exception {
		String id = signUp("amy@example.com");
		call("/user/update_feiwamoney.do", "user", user(id, 7));
		MainActivity main = mineTab();
		assertEquals("amy", text(main.getWindow().getDecorView(), R.id.nickname));
		// The balance of 7 set through the backend appears in MyApp.feiwamoney, and number3 starts
		// at 0 for a new account.
		assertEquals(7, MyApp.feiwamoney);
		assertEquals(0, SPCache.getInt(main, "feiti", "number3"));

		click(main, R.id.button1);
		assertStarted(MeUserInfoActivity.class);
		String[] rows = { "飞币", "帮助", "反馈", "设置" };
		Class<?>[] screens = { FeibiActivity.class, HelpActivity.class, FeedbackActivity.class, SetActivity.class };
		// rows and screens are paired by index, so both arrays must keep the same length and
		// order.
		for (int i = 0; i < rows.length; i++) {
			tap(main, rows[i]);
			assertStarted(screens[i]);
		}
	}

	@Test
	public void afterALogoutTheMineTabAndCoinsShowTheNextUser() throws Exception {
		call("/user/update_feiwamoney.do", "user", user(signUp("amy@example.com"), 7));
		mineTab();
		// A stored word lets logout go straight to LoginActivity instead of the set-password
		// dialog that AccountTest covers.
		SPCache.set(RuntimeEnvironment.getApplication(), "feiti", "word", "x");
		tap(open(SetActivity.class), "退出登录");
		assertStarted(LoginActivity.class);

		call("/user/update_feiwamoney.do", "user", user(signUp("bob@example.com"), 3));
		MainActivity main = mineTab();
		// The second account's nickname and its balance of 3 must replace amy's details and
		// balance of 7 on both screens.
		assertEquals("bob", text(main.getWindow().getDecorView(), R.id.nickname));
		assertEquals("3", text(open(FeibiActivity.class).getWindow().getDecorView(), R.id.button1_tv));
	}

	@Test
	public void myInfoChangesTheNicknameOnTheMineTab() throws Exception {
		signUp("amy@example.com");
		MeUserInfoActivity info = open(MeUserInfoActivity.class);
		// The info screen shows the nickname, the email and the id 100001 of the only account.
		assertEquals("amy", text(info.getWindow().getDecorView(), R.id.et));
		assertEquals("amy@example.com", text(info.getWindow().getDecorView(), R.id.tv0));
		assertEquals("100001", text(info.getWindow().getDecorView(), R.id.tv1));
		type(info, R.id.et, "");
		tap(info, "保存");
		assertEquals("昵称不能为空", toast());
		type(info, R.id.et, "小美");
		tap(info, "保存");
		assertEquals("修改成功", waitForToast());
		assertTrue(info.isFinishing());
		// The new nickname must reach both the backend and the mine tab.
		assertEquals("小美", query("amy@example.com").getNickname());
		assertEquals("小美", text(mineTab().getWindow().getDecorView(), R.id.nickname));
	}

	@Test
	public void helpExplainsTheTabs() {
		HelpActivity help = open(HelpActivity.class);
		String shown = text(help.getWindow().getDecorView(), R.id.text);
		// Only the three section labels are checked, not the whole help text.
		assertTrue(shown.contains("搜题：") && shown.contains("题库：") && shown.contains("我的："));
		tap(help, "返回");
		assertTrue(help.isFinishing());
	}

	@Test
	public void coinsScreenShowsTheBalanceAndTheRecordsNewestFirst() throws Exception {
		String id = signUp("amy@example.com");
		call("/user/update_feiwamoney.do", "user", user(id, 10));
		// Two separate top-ups, of 10 and of 3, each create a record; MyApp.feiwamoney is set to
		// their sum of 13 by hand, and the screen must show that value.
		call("/user/update_feiwamoney.do", "user", user(id, 3));
		MyApp.feiwamoney = 13;
		FeibiActivity feibi = open(FeibiActivity.class);
		assertEquals("13", text(feibi.getWindow().getDecorView(), R.id.button1_tv));
		ListView lv = (ListView) feibi.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null);
		// Records are expected newest first: position 0 is the later 3-coin call and position 1
		// the earlier 10-coin one, and the newest shows the buy_feibi icon.
		View newest = lv.getAdapter().getView(0, null, lv);
		assertEquals("充值了3个飞币", text(newest, R.id.name));
		assertEquals(R.drawable.buy_feibi, shadowOf(((ImageView) newest.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		assertEquals("充值了10个飞币", text(lv.getAdapter().getView(1, null, lv), R.id.name));

		tap(feibi, "购买飞币");
		assertStarted(FeibiBuyActivity.class);
		tap(feibi, "邀请码兑换");
		assertStarted(FeibiGetActivity.class);
		tap(feibi, "邀请好友赚积分");
		assertStarted(Event1Activity.class);

		// Once MyApp.event holds 201510;, button3 is hidden; the invite-code test below shows that
		// redeeming a code stores exactly this value.
		MyApp.event = "201510;";
		assertEquals(View.GONE, open(FeibiActivity.class).findViewById(R.id.button3).getVisibility());
	}

	/**
	 * Types the amount and taps buy, then runs the requested PayActivity with the same intent and
	 * feeds its result code and data back to FeibiBuyActivity, as the system would on return;
	 * request code 100 identifies the payment.
	 */
	private static void pay(FeibiBuyActivity buy, String coins) {
		type(buy, R.id.buy_feibi_et, coins);
		tap(buy, "购买");
		ShadowActivity.IntentForResult request = shadowOf(buy).getNextStartedActivityForResult();
		assertEquals(100, request.requestCode);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, request.intent).setup().get();
		shadowOf(buy).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
	}

	@Test
	public void buyingAddsCoinsOnlyWhenThePaymentSucceeds() throws Exception {
		signUp("amy@example.com");
		FeibiBuyActivity buy = open(FeibiBuyActivity.class);
		pay(buy, "6");
		// Without setPaidForTest the payment fails and the balance stays at 0.
		assertEquals("pay_failed  0", toast());
		assertEquals(0, MyApp.feiwamoney);

		PayActivity.setPaidForTest(true);
		pay(buy, "6");
		assertEquals("pay_successed  1", toast());
		waitFor(() -> buy.isFinishing());
		// After a successful payment of 6, the balance is 6 both locally and on the backend.
		assertEquals(6, MyApp.feiwamoney);
		assertEquals(6, (int) query("amy@example.com").getFeiwamoney());
	}

	@Test
	public void anInviteCodeGivesFiveCoinsOnceAndTheInviterAPoint() throws Exception {
		// The order of sign-up fixes the ids: the inviter gets 100001 and amy 100002, so 100002 is
		// amy's own code.
		signUp("inviter@example.com");
		signUp("amy@example.com");
		FeibiGetActivity get = open(FeibiGetActivity.class);
		tap(get, "兑换 5 个飞币");
		assertEquals("邀请码不能为空", toast());
		type(get, R.id.get_feibi_et, "100002");
		tap(get, "兑换 5 个飞币");
		assertEquals("请填写他人的邀请码", toast());
		type(get, R.id.get_feibi_et, "999999");
		tap(get, "兑换 5 个飞币");
		// 999999 belongs to no account.
		assertEquals("邀请码不存在", waitForToast());
		type(get, R.id.get_feibi_et, "100001");
		tap(get, "兑换 5 个飞币");
		assertEquals("兑换成功", waitForToast());
		// Redeeming gives amy 5 coins, sets MyApp.event to 201510; and raises the inviter's
		// number3 to 1.
		assertEquals(5, MyApp.feiwamoney);
		assertEquals("201510;", MyApp.event);
		assertEquals(1, (int) query("inviter@example.com").getNumber3());

		get = open(FeibiGetActivity.class);
		type(get, R.id.get_feibi_et, "100001");
		tap(get, "兑换 5 个飞币");
		// Using the same code a second time is refused with the same message as an unknown code.
		assertEquals("邀请码不存在", waitForToast());
	}

	@Test
	public void pointsAreExchangedForCoinsOnTopOfTheBalance() throws Exception {
		// The two friends take ids 100001 and 100002 before amy registers, so the Contacts rows
		// below point at real accounts.
		for (String friend : new String[] { "b@example.com", "c@example.com" }) {
			User user = new User();
			user.setEmail(friend);
			call("/register/register2016.do", "user", user);
		}
		String id = signUp("amy@example.com");
		for (String friend : new String[] { "100001", "100002" }) {
			Contacts c = new Contacts();
			c.setUser_id(id);
			c.setContacts_user_id(friend);
			// Each Contacts row from amy to a friend counts as one point, so two rows give 2.
			call("/user/update_user_flag.do", "c", c);
		}
		call("/user/update_feiwamoney.do", "user", user(id, 7));
		mineTab();

		Event1Activity event = open(Event1Activity.class);
		assertEquals(id, text(event.getWindow().getDecorView(), R.id.tv1));
		assertEquals("2", text(event.getWindow().getDecorView(), R.id.tv2));
		// Exchanging 1 point for 5 coins takes the points from 2 to 1 and the balance from 7 to
		// 12, stored in MyApp, the preference and the backend alike.
		tap(event, "1 积分兑换 5 个飞币");
		assertEquals("领取成功", waitForToast());
		assertEquals("1", text(event.getWindow().getDecorView(), R.id.tv2));
		assertEquals(12, MyApp.feiwamoney);
		assertEquals(12, SPCache.getInt(event, "feiti", "feiwamoney"));
		assertEquals(12, (int) query("amy@example.com").getFeiwamoney());
		tap(event, "2 积分兑换 10 个飞币");
		// With only 1 point left, the 2-point option is refused.
		assertEquals("积分不足，邀请好友领积分吧", toast());

		// Copying puts amy's id, which the invite-code test uses as the code, on the clipboard.
		tap(event, "复制邀请码");
		assertEquals("复制成功", toast());
		ClipboardManager clip = (ClipboardManager) event.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(id, clip.getPrimaryClip().getItemAt(0).getText().toString());
		click(event, R.id.ll);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}
}
