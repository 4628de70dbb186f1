/*
 * Tests the search screens. Photo search runs OCR on a PNG drawn with Java AWT and lists matching
 * questions; text search lists matches or shows a tip; web search loads a results page for the
 * newest stored key; the record screen lists stored keys with their pictures. A picture request is
 * answered by writing the image to the URI the screen asked for and then delivering RESULT_OK. OCR
 * has to wait until the tab has copied its trained data to the SD path, which waitForOcrData
 * checks by comparing file sizes with the system tesseract files. Searches are saved in the local
 * Key table, which tests read back in insertion order.
 */
package com.brisaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.brisaria.db.Key;
import com.brisaria.db.Learn;
import com.brisaria.domain.SingleChoice;
import com.brisaria.feiti.R;
import com.brisaria.host.MediaProvider;
import com.brisaria.utils.IO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends Screens {

	/**
	 * Adds a question with options yes and no and answer "a" to bank id 1 as user 999. why may be
	 * null, which lets a test check the placeholder explanation.
	 */
	private static SingleChoice question(String title, String why) throws Exception {
		SingleChoice sc = new SingleChoice();
		sc.setLearn_id(1L);
		sc.setUser_id("999");
		sc.setTitle(title);
		sc.setA("yes");
		sc.setB("no");
		sc.setRight_("a");
		sc.setWhy(why);
		return JSON.parseObject(call("/learn/add_single_choice.do", "single_choice", sc), SingleChoice.class);
	}

	/** Draws text black on white into the file, as a camera or the gallery would leave it. */
	private static void picture(Uri uri, String text) throws Exception {
		// Headless mode lets AWT draw into an image without a display.
		System.setProperty("java.awt.headless", "true");
		// The 600 by 120 size matters later: the record test checks that the decoded icon is 600
		// pixels wide.
		BufferedImage image = new BufferedImage(600, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 600, 120);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
		g.drawString(text, 20, 80);
		g.dispose();
		ImageIO.write(image, "png", new File(uri.getPath()));
	}

	/** Waits until the search tab has copied the OCR data from the assets to the SD card. */
	private static void waitForOcrData() throws Exception {
		for (String data : new String[] { "eng", "chi_sim" }) {
			// A copy counts as complete only when its length equals the installed file's length,
			// so a file that is still being written keeps the wait going.
			File copy = new File(IO.getSDPath() + "/tessdata/" + data + ".traineddata");
			long size = new File("/usr/share/tesseract-ocr/5/tessdata/" + data + ".traineddata").length();
			waitFor(() -> copy.length() == size);
		}
	}

	/** Answers the picture request that the screen made with a picture of text (null: no picture), then waits for the OCR. */
	private static void answerWithPicture(Activity screen, String text, String shown) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		// The output file comes from the EXTRA_OUTPUT of the screen's latest request. A null text
		// leaves that file unwritten, while empty text writes an all-white image.
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (text != null) {
			picture(output, text);
		}
		// The result carries an empty Intent, so the picture can only reach the screen through the
		// output file.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> shown.equals(text(screen.getWindow().getDecorView(), R.id.tv_result)));
	}

	@Test
	public void searchTabReadsAPhotoAndListsAndCollectsTheMatchingQuestions() throws Exception {
		SingleChoice match = question("Translate: HELLO WORLD", null);
		String me = signUp("amy@example.com");
		MainActivity main = open(MainActivity.class);
		// The data copy starts when the main screen opens, so OCR is only used after this wait.
		waitForOcrData();

		click(main, R.id.btn_type);
		choose("英文");
		assertEquals("英文", text(main.getWindow().getDecorView(), R.id.btn_type));
		click(main, R.id.btn_select);
		answerWithPicture(main, "HELLO WORLD", "HELLO WORLD");
		assertNotNull(((ImageView) main.findViewById(R.id.iv_selected)).getDrawable());

		// A search must hide its button, list the one match with answer A and the placeholder for
		// a null explanation, and save a "pic" key whose logo_url is an existing file.
		tap(main, "按图搜题");
		ListView lv = (ListView) main.findViewById(R.id.lv);
		waitFor(() -> rows(lv) == 1);
		assertEquals(View.GONE, main.findViewById(R.id.btn_search_pic).getVisibility());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Translate: HELLO WORLD", text(row, R.id.title));
		assertEquals("答案：A", text(row, R.id.right));
		assertEquals("解析：暂无", text(row, R.id.why));
		List<Key> keys = MyApp.getDaoSession().getKeyDao().loadAll();
		assertEquals("pic", keys.get(0).getState());
		assertTrue(new File(keys.get(0).getLogo_url()).exists());

		row.findViewById(R.id.more).performClick();
		choose("收藏");
		assertEquals("收藏成功！", waitForToast());
		Learn mine = new Learn();
		mine.setUser_id(me);
		mine.setCount(0);
		mine.setCount_end(10);
		assertEquals(match.getId(), JSON.parseArray(call("/learn/query_learn_collection.do", "learn", mine), SingleChoice.class).get(0).getId());

		// A second pick with nothing written to the file must show the failure text.
		click(main, R.id.btn_select);
		answerWithPicture(main, null, "识别失败");
	}

	@Test
	public void photoSearchScreenShowsTheTipWhenNothingIsReadOrFound() throws Exception {
		question("Translate: HELLO WORLD", "Ni hao");
		PicSearchActivity pic = open(PicSearchActivity.class);
		// Opening MainActivity starts the OCR data copy that the photo screen relies on.
		open(MainActivity.class);
		waitForOcrData();
		click(pic, R.id.btn_type);
		choose("英文");

		click(pic, R.id.btn_select);
		// A blank white image gives no text, so the failure text and the tip appear, and the tip
		// offers a switch to text search.
		answerWithPicture(pic, "", "识别失败");
		assertTrue(pic.findViewById(R.id.search_result_tip).isShown());
		tap(pic, "文字搜题");
		assertEquals(TxtSearchActivity.class.getName(), shadowOf(pic).getNextStartedActivity().getComponent().getClassName());

		// MediaProvider is registered under the "media" authority before the camera button is
		// used.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		pic = open(PicSearchActivity.class);
		// The camera path takes two steps, a capture and then a crop, and the picture is written
		// to the crop's "output" extra.
		click(pic, R.id.btn_camera);
		ShadowActivity.IntentForResult capture = shadowOf(pic).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		shadowOf(pic).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		ShadowActivity.IntentForResult crop = shadowOf(pic).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		picture((Uri) crop.intent.getParcelableExtra("output"), "GOODBYE");
		shadowOf(pic).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		PicSearchActivity screen = pic;
		waitFor(() -> "GOODBYE".equals(text(screen.getWindow().getDecorView(), R.id.tv_result)));
		tap(pic, "按图搜题");
		// GOODBYE matches no question, so the tip and the web-search button appear.
		waitFor(() -> screen.findViewById(R.id.search_result_tip).isShown());
		assertTrue(pic.findViewById(R.id.btn_search_web).isShown());
		click(pic, R.id.btn_select);
		answerWithPicture(pic, null, "识别失败");

		assertFalse(pic.findViewById(R.id.button2).isShown());
		tap(pic, "返回");
		assertEquals(MainActivity.class.getName(), shadowOf(pic).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void textSearchListsMatchesOrShowsTheTip() throws Exception {
		question("中国的首都是北京吗", "是");
		// This question has only a title, so its row must show the answer placeholder.
		SingleChoice noAnswer = new SingleChoice();
		noAnswer.setTitle("北京是中国的首都");
		call("/learn/add_single_choice.do", "single_choice", noAnswer);
		TxtSearchActivity txt = open(TxtSearchActivity.class);
		type(txt, R.id.search_txt, "月球");
		tap(txt, "搜索");
		waitFor(() -> txt.findViewById(R.id.search_result_tip).isShown());

		type(txt, R.id.search_txt, "的首都北京");
		tap(txt, "搜索");
		ListView lv = (ListView) txt.findViewById(R.id.lv);
		waitFor(() -> rows(lv) == 2);
		assertEquals(View.GONE, txt.findViewById(R.id.search_result_tip).getVisibility());
		assertEquals("解析：是", text(lv.getAdapter().getView(0, null, lv), R.id.why));
		assertEquals("答案：暂无", text(lv.getAdapter().getView(1, null, lv), R.id.right));
		// Index 1 is the second search, since the "月球" search saved the first key; each text
		// search is saved with state "txt".
		List<Key> keys = MyApp.getDaoSession().getKeyDao().loadAll();
		assertEquals("的首都北京", keys.get(1).getKey1());
		assertEquals("txt", keys.get(1).getState());
	}

	@Test
	public void webSearchOpensThePageForTheNewestSearch() {
		// The key inserted last is the newest, so the page must search for it, URL-encoded.
		for (String text : new String[] { "旧的", "光合作用" }) {
			Key key = new Key();
			key.setKey1(text);
			MyApp.getDaoSession().getKeyDao().insert(key);
		}
		WebSearchActivity web = open(WebSearchActivity.class);
		assertEquals("https://www.baidu.com/s?wd=" + Uri.encode("光合作用"), shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void searchRecordListsEachSearchWithItsPicture() throws Exception {
		Key txt = new Key();
		txt.setKey1("首都");
		Key pic = new Key();
		pic.setKey1("HELLO");
		pic.setLogo_url(IO.getSDPath() + "/photo.png");
		picture(Uri.fromFile(new File(pic.getLogo_url())), "HELLO");
		MyApp.getDaoSession().getKeyDao().insert(txt);
		MyApp.getDaoSession().getKeyDao().insert(pic);

		SearchRecordActivity record = open(SearchRecordActivity.class);
		ListView lv = (ListView) record.findViewById(R.id.lv);
		// Row 1 is the key with a picture, decoded at its 600-pixel width.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("HELLO", text(row, R.id.text));
		assertEquals(600, ((ImageView) row.findViewById(R.id.icon)).getDrawable().getIntrinsicWidth());
		// The picture row's view is passed back for reuse, so the null drawable shows that a row
		// without a picture clears the old icon.
		row = lv.getAdapter().getView(0, row, lv);
		assertEquals("首都", text(row, R.id.text));
		assertNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
		record.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
	}
}
