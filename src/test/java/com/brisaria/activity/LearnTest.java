/*
 * Drives the learning screens under Robolectric against the backend that Screens starts before
 * each test. The bank and question helpers post straight to that backend through call and return
 * its JSON answers parsed into beans, so a question can only be added once its bank's id is known.
 * Each test then opens activities, types and taps as a user would, and waits for list rows, toasts
 * and started intents. Some tests set MyApp.learn or MyApp.learn_what before opening a screen, and
 * check MyApp fields and the local Learn table afterwards.
 */
package com.brisaria.activity;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.brisaria.db.Learn;
import com.brisaria.domain.SingleChoice;
import com.brisaria.domain.User;
import com.brisaria.feiti.R;
import com.brisaria.utils.SPCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LearnTest extends Screens {

	/**
	 * Creates a bank owned by userId, with flag "create" and content built from the name, and
	 * returns the backend's answer as a Learn that carries the id question needs.
	 */
	private static Learn bank(String name, String userId) throws Exception {
		Learn l = new Learn();
		l.setFlag("create");
		l.setUser_id(userId);
		l.setName_(name);
		l.setContent(name + "的题");
		return JSON.parseObject(call("/learn/add.do", "learn", l), Learn.class);
	}

	/**
	 * Adds a question with only options a and b, values "1" and "2", and "b" as the right answer,
	 * so feeds are expected to show answer B and hide the third option.
	 */
	private static SingleChoice question(Learn bank, String userId, String title) throws Exception {
		SingleChoice sc = new SingleChoice();
		sc.setLearn_id(bank.getId());
		sc.setUser_id(userId);
		sc.setTitle(title);
		sc.setA("1");
		sc.setB("2");
		sc.setRight_("b");
		sc.setWhy("1+1=2");
		return JSON.parseObject(call("/learn/add_single_choice.do", "single_choice", sc), SingleChoice.class);
	}

	/**
	 * Twelve banks are more than the first page of ten, so the tab shows 10 rows and then 12 after
	 * a scroll to the end, with the local Learn table matching the list each time.
	 */
	@Test
	public void learnTabListsTenBanksAtATimeAndOpensThem() throws Exception {
		for (int i = 1; i <= 12; i++) {
			bank("题库" + i, "999");
		}
		MainActivity main = open(MainActivity.class);
		click(main, R.id.tab_2);
		// A condition that is already true idles the main looper for one 20 ms step, which lets
		// the tab's fragment start before its list is looked up.
		waitFor(() -> true);
		ListView lv = (ListView) main.findViewById(R.id.lv);
		waitFor(() -> rows(lv) == 10);
		assertEquals(10, MyApp.getDaoSession().getLearnDao().loadAll().size());

		// Selecting row 9 brings the last row into view, and the idle scroll state is then
		// delivered to the list directly; the wait for 12 rows shows that this loads the remaining
		// two banks.
		lv.setSelection(9);
		waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(lv) == 12);
		assertEquals(12, MyApp.getDaoSession().getLearnDao().loadAll().size());

		// Position 11 is the twelfth bank, so opening it must start the feed and leave that bank
		// in MyApp.learn.
		lv.performItemClick(null, 11, 11);
		assertStarted(LearnFeedActivity.class);
		assertEquals("题库12", MyApp.learn.getName_());

		// Menu positions 0 to 2 map in order to these screens; each pass reopens the menu from the
		// more button and reads the newest popup window.
		Class<?>[] screens = { LearnCreateActivity.class, LearnManageActivity.class, LearnCollectionActivity.class };
		for (int i = 0; i < screens.length; i++) {
			click(main, R.id.more);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ListView menu = (ListView) popup.getContentView().findViewById(R.id.popupwindow_item_lv);
			assertEquals(3, menu.getCount());
			menu.performItemClick(null, i, i);
			assertStarted(screens[i]);
		}

		// The fragment in the tab container is the learn fragment, and its back handler is called
		// with a null view, after which MainActivity must be started.
		Fragment learn = main.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		((LearnFragment) learn).back(null);
		assertStarted(MainActivity.class);
	}

	/**
	 * The all-topics screen lists the banks in the order they were added, so row 1 is the second
	 * bank. It hides the more button, and its back label starts MainActivity.
	 */
	@Test
	public void allTopicsIsTheSameListAndBackReturnsToTheSearchTab() throws Exception {
		bank("语文", "999");
		bank("英语", "999");
		AllTopicActivity all = open(AllTopicActivity.class);
		ListView lv = (ListView) all.findViewById(R.id.lv);
		waitFor(() -> rows(lv) == 2);
		assertEquals("英语", text(lv.getAdapter().getView(1, null, lv), R.id.name));
		assertFalse(all.findViewById(R.id.more).isShown());
		tap(all, "返回");
		assertStarted(MainActivity.class);
	}

	/**
	 * Following by name gives a distinct toast for an unknown name, a first follow and a repeat.
	 * The followed bank fills the one-row list and the local table, and unfollowing empties both.
	 */
	@Test
	public void manageFollowsAndUnfollowsABankByName() throws Exception {
		bank("英语", "999");
		signUp("amy@example.com");
		LearnManageActivity manage = open(LearnManageActivity.class);
		type(manage, R.id.et, "法语");
		tap(manage, "关注");
		assertEquals("没有这个题库！", waitForToast());
		type(manage, R.id.et, "英语");
		tap(manage, "关注");
		assertEquals("关注成功！", waitForToast());
		tap(manage, "关注");
		assertEquals("您已关注！", waitForToast());

		ListView lv = (ListView) manage.findViewById(R.id.lv);
		assertEquals(1, lv.getCount());
		// tap only matches shown views, so the row must be laid out as a child of the list before
		// its unfollow label can be found.
		waitFor(() -> lv.getChildCount() == 1);
		tap(manage, "取消关注");
		assertEquals("取消成功！", waitForToast());
		assertEquals(0, lv.getCount());
		assertTrue(MyApp.getDaoSession().getLearnDao().loadAll().isEmpty());
	}

	/**
	 * Waiting for the tab's single row ensures the bank has been loaded before the manage screen
	 * opens. That row's button must be hidden, since this user did not follow the bank.
	 */
	@Test
	public void manageOffersNoUnfollowOnABankTheUserDidNotFollow() throws Exception {
		bank("英语", "999");
		signUp("amy@example.com");
		MainActivity main = open(MainActivity.class);
		click(main, R.id.tab_2);
		waitFor(() -> true);
		ListView tab = (ListView) main.findViewById(R.id.lv);
		waitFor(() -> rows(tab) == 1);
		LearnManageActivity manage = open(LearnManageActivity.class);
		ListView lv = (ListView) manage.findViewById(R.id.lv);
		assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.button).getVisibility());
	}

	@Test
	public void createMakesABankThatManageLists() throws Exception {
		signUp("amy@example.com");
		LearnCreateActivity create = open(LearnCreateActivity.class);
		tap(create, "创建");
		// toast() is read without waiting, so the empty-name message must be shown before any
		// request is made.
		assertEquals("题库名不能为空", toast());
		type(create, R.id.et, "数学");
		type(create, R.id.content, "高一");
		tap(create, "创建");
		assertEquals("创建成功！", waitForToast());
		assertTrue(create.isFinishing());

		LearnManageActivity manage = open(LearnManageActivity.class);
		ListView lv = (ListView) manage.findViewById(R.id.lv);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("数学", text(row, R.id.text));
		assertEquals("高一", text(row, R.id.text2));
		assertEquals(View.GONE, row.findViewById(R.id.button).getVisibility());

		create = open(LearnCreateActivity.class);
		type(create, R.id.et, "数学");
		tap(create, "创建");
		assertEquals("题库名已存在！", waitForToast());
	}

	@Test
	public void aBanksQuestionsCanBeAddedAndTheUsersOwnEditedAgainAndCollected() throws Exception {
		String me = signUp("amy@example.com");
		// The feed shows the bank held in MyApp.learn, so the bank is stored there before its
		// question is added.
		MyApp.learn = bank("数学", "999");
		question(MyApp.learn, "999", "1+1=?");
		LearnFeedActivity feed = open(LearnFeedActivity.class);
		ListView lv = (ListView) feed.findViewById(R.id.lv);
		waitFor(() -> rows(lv) == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("答案：B", text(row, R.id.right));
		assertEquals(View.GONE, row.findViewById(R.id.more).getVisibility());
		// The question has only options a and b, so choice3 is hidden. The more button is hidden
		// because the question belongs to user 999, not the signed-in user.
		assertEquals(View.GONE, row.findViewById(R.id.choice3).getVisibility());

		tap(feed, "出题");
		assertStarted(LearnAddActivity.class);
		LearnAddActivity add = open(LearnAddActivity.class);
		type(add, R.id.title_, "2+2=?");
		type(add, R.id.a, "3");
		type(add, R.id.b, "4");
		type(add, R.id.why, "2+2=4");
		// The right answer is picked from a list dialog, which choose answers with "b".
		tap(add, "正确答案");
		choose("b");
		tap(add, "确定");
		assertEquals("发布成功,等待审核！", waitForToast());

		// before holds the title the edit screen must prefill: first the added question's title,
		// then the title saved on the previous pass. The second pass checks that an edited
		// question can be edited again.
		String before = "2+2=?";
		for (String title : new String[] { "2+2=？", "2+2=几？" }) {
			feed = open(LearnFeedActivity.class);
			ListView lv2 = (ListView) feed.findViewById(R.id.lv);
			waitFor(() -> rows(lv2) == 2);
			// Row 1 is the signed-in user's question, whose more menu offers editing. Choosing it
			// sets MyApp.learn_what to "update" and MyApp.update_learn to a question owned by that
			// user.
			row = lv2.getAdapter().getView(1, null, lv2);
			row.findViewById(R.id.more).performClick();
			choose("修改");
			assertStarted(LearnAddActivity.class);
			assertEquals("update", MyApp.learn_what);
			assertEquals(me, MyApp.update_learn.getUser_id());

			add = open(LearnAddActivity.class);
			assertEquals("修改题目", text(add.getWindow().getDecorView(), R.id.title));
			assertEquals(before, text(add.getWindow().getDecorView(), R.id.title_));
			type(add, R.id.title_, title);
			tap(add, "确定");
			assertEquals("发布成功,等待审核！", waitForToast());
			before = title;
		}
		// count and count_end bound the page the query returns; 0 and 10 cover both questions.
		MyApp.learn.setCount(0);
		MyApp.learn.setCount_end(10);
		List<SingleChoice> list = JSON.parseArray(call("/learn/query_single_choice.do", "learn", MyApp.learn), SingleChoice.class);
		// There are still two questions, so each edit replaced the second question rather than
		// adding another.
		assertEquals(2, list.size());
		assertEquals("2+2=几？", list.get(1).getTitle());

		SingleChoice edited = list.get(1);
		// The collection call takes the collecting user's id in the question's user_id, in place
		// of its author's id.
		edited.setUser_id(me);
		call("/learn/add_learn_collection.do", "single_choice", edited);
		LearnCollectionActivity collection = open(LearnCollectionActivity.class);
		ListView saved = (ListView) collection.findViewById(R.id.lv);
		waitFor(() -> rows(saved) == 1);
		assertEquals("2+2=几？", text(saved.getAdapter().getView(0, null, saved), R.id.title));
	}

	@Test
	public void addRefusesAnIncompleteQuestion() throws Exception {
		// "add" selects the new-question path, as opposed to the "update" path used above.
		MyApp.learn_what = "add";
		LearnAddActivity add = open(LearnAddActivity.class);
		// Each step types "x" into the view whose id name is in the first entry, resolving it at
		// run time, then taps confirm. The expected message is for the first field still empty.
		// The first step types nothing.
		String[][] steps = { { "", "请填写提问" }, { "title_", "A必填" }, { "a", "B必填" }, { "b", "请填写解析" }, { "why", "请设置答案" } };
		for (String[] step : steps) {
			if (!step[0].isEmpty()) {
				type(add, add.getResources().getIdentifier(step[0], "id", add.getPackageName()), "x");
			}
			tap(add, "确定");
			assertEquals(step[1], toast());
		}
		tap(add, "正确答案");
		// Picking d while only a and b are filled must give a message naming option c.
		choose("d");
		tap(add, "确定");
		assertEquals("请设置 c 项内容", toast());
	}

	@Test
	public void collectionScoresARightAnswerOnceExplainsAWrongOneAndUncollects() throws Exception {
		Learn math = bank("数学", "999");
		SingleChoice first = question(math, "999", "1+1=?");
		SingleChoice second = question(math, "999", "3-1=?");
		String me = signUp("amy@example.com");
		for (SingleChoice sc : new SingleChoice[] { first, second }) {
			sc.setUser_id(me);
			call("/learn/add_learn_collection.do", "single_choice", sc);
		}
		LearnCollectionActivity collection = open(LearnCollectionActivity.class);
		ListView lv = (ListView) collection.findViewById(R.id.lv);
		waitFor(() -> rows(lv) == 2);
		// Row 1 holds the question collected first, so the list shows the newest collection at the
		// top.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("1+1=?", text(row, R.id.title));

		// choice2 is option b, the right answer. The first right answer adds one point, which
		// shows on the backend user record and in prefs. A repeat gives a different toast and adds
		// nothing more.
		row.findViewById(R.id.choice2).performClick();
		assertEquals("正确！学习积分+1", toast());
		waitFor(() -> JSON.parseObject(call("/user/query_user_info16.do", "email", "amy@example.com"), User.class).getNumber1() == 1);
		row.findViewById(R.id.choice2).performClick();
		assertEquals("正确！已加分", toast());
		assertEquals(1, SPCache.getInt(collection, "feiti", "number1"));
		// choice1 is wrong, so a dialog opens whose title names the right answer, b.
		row.findViewById(R.id.choice1).performClick();
		assertEquals("答错，正确答案是 b", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

		// Uncollecting drops the row, leaving one, and the backend then holds only the second
		// question in the collection.
		row.findViewById(R.id.more).performClick();
		choose("取消收藏");
		assertEquals("取消成功！", waitForToast());
		assertEquals(1, lv.getAdapter().getCount());
		Learn mine = new Learn();
		mine.setUser_id(me);
		mine.setCount(0);
		mine.setCount_end(10);
		assertEquals("3-1=?", JSON.parseArray(call("/learn/query_learn_collection.do", "learn", mine), SingleChoice.class).get(0).getTitle());
	}
}
