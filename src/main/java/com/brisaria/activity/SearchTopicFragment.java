/*
 * Lets the user photograph or pick an image, crop it, run Tesseract OCR on a grayscale copy, and
 * search a remote question bank with the recognized text. onResume copies the Chinese and English
 * trained-data files from assets to external storage on a background thread. The camera and
 * gallery buttons start activities whose results come back through onActivityResult, which decodes
 * the cropped file and runs OCR on a worker thread. That worker posts to myHandler so the UI
 * thread can show the text and the search button. loadTopic then saves a Key record locally, posts
 * it as JSON and fills the list through SingleChoiceAdapter, which reads the fragment's
 * singleChoices field.
 */
package com.brisaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.brisaria.controller.GifView;
import com.brisaria.controller.ListViewNoScroll;
import com.brisaria.controller.MyChoiceDialog;
import com.brisaria.controller.MyToast;
import com.brisaria.db.Key;
import com.brisaria.db.KeyDao;
import com.brisaria.domain.SingleChoice;
import com.brisaria.feiti.R;
import com.brisaria.utils.IO;
import com.brisaria.utils.ImgPretreatment;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchTopicFragment extends Fragment {
	/**
	 * Message codes for myHandler: SHOWRESULT follows OCR, SHOWTREATEDIMG follows grayscale
	 * conversion, and STATE (0) reports a failed trained-data copy.
	 */
	private static final int SHOWRESULT = 0x101;
	private static final int SHOWTREATEDIMG = 0x102;
	private static final int STATE = 0;
	/**
	 * Directory holding both the camera capture and every cropped image; onActivityCreated creates
	 * it if absent.
	 */
	private static String IMG_PATH = IO.getSDPath() + File.separator + "feiti";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int PHOTO_CAPTURE = 17;
	private static final int PHOTO_RESULT = 18;
	/**
	 * Static, so these point at the views of whichever instance ran onActivityCreated most
	 * recently.
	 */
	private static EditText etResult;
	private static ImageView ivSelected;
	private static Button btnCamera;
	private static Button btnSelect;
	private static Button selectType;
	private static Bitmap bitmapSelected;
	private static Bitmap bitmapTreated;

	/**
	 * Tesseract language code, also the base name of the traineddata file loaded; the type dialog
	 * sets it and the OCR thread reads it.
	 */
	private static String LANGUAGE = "chi_sim";
	/**
	 * Written by the OCR worker thread and by loadTopic, read on the UI thread when SHOWRESULT
	 * arrives.
	 */
	private static String textResult;
	private Context context;
	private String ch_dir;
	private String eng_dir;
	/**
	 * Shown when picture search is pressed before both trained-data files exist; a STATE message
	 * replaces it with the failure text.
	 */
	private String state = "正在初始化字体包，请稍后";

	private GifView loading;
	private ListViewNoScroll lv;
	private SingleChoiceAdapter adapter;
	private List<SingleChoice> singleChoices;
	private TextView search_result_tip;
	private Button btn_search_pic;
	private Button btn_search_txt;
	private Button btn_search_web;
	private KeyDao keyDao;

	/**
	 * The capture name is fixed, so each photo overwrites the last; the crop name is regenerated
	 * with a timestamp on every crop request, so each saved search record points at its own image.
	 */
	private String IMG_CAPTURE_NAME = "temp.jpg";
	private String IMG_CROPPED_NAME = "temp_cropped.jpg";

	/**
	 * Created without a Looper argument, it binds to the thread constructing the fragment,
	 * normally the main thread, which lets the worker threads update views through it.
	 */
	public Handler myHandler = new Handler() {
		// 复写handleMessage()方法，处理来自于子线程的Message
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case STATE:

				state = "字体包初始化失败，请稍后再试";
				Toast.makeText(context, state, Toast.LENGTH_SHORT).show();

				break;

			case SHOWRESULT:

				// Empty text also arrives when the cropped image could not be decoded; both cases
				// show the failure text and offer text and web search instead.
				if (textResult.equals("")) {
					etResult.setText("识别失败");
					handleSearchFail();
				} else {
					etResult.setText(textResult);
					btn_search_pic.setVisibility(View.VISIBLE);
				}

				break;

			case SHOWTREATEDIMG:

				etResult.setText("识别中......");

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_topic, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		context = getActivity().getApplicationContext();

		RelativeLayout topBar2 = (RelativeLayout) getView().findViewById(R.id.top_bar2);
		// 4.4及以上系统使用沉浸式模式改善用户体验
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			topBar2.setVisibility(View.GONE);
		}

		File path = new File(IMG_PATH);
		if (!path.exists()) {
			path.mkdirs();
		}

		// tess-two looks for <language>.traineddata inside a tessdata folder under the path given
		// to init; doOcr passes IO.getSDPath(), so these paths must stay in that layout.
		ch_dir = IO.getSDPath() + File.separator + "tessdata" + File.separator + "chi_sim.traineddata";
		eng_dir = IO.getSDPath() + File.separator + "tessdata" + File.separator + "eng.traineddata";

		etResult = (EditText) getView().findViewById(R.id.tv_result);
		ivSelected = (ImageView) getView().findViewById(R.id.iv_selected);
		btnCamera = (Button) getView().findViewById(R.id.btn_camera);
		btnSelect = (Button) getView().findViewById(R.id.btn_select);
		selectType = (Button) getView().findViewById(R.id.btn_type);

		singleChoices=new ArrayList<>();
		lv=(ListViewNoScroll) getView().findViewById(R.id.lv);
		search_result_tip=(TextView) getView().findViewById(R.id.search_result_tip);
		btn_search_pic=(Button) getView().findViewById(R.id.btn_search_pic);
		btn_search_txt=(Button) getView().findViewById(R.id.btn_search_txt);
		btn_search_web=(Button) getView().findViewById(R.id.btn_search_web);

		loading=(GifView) getView().findViewById(R.id.loading);

		// Session shared app-wide; loadTopic writes each picture search into it as history.
		keyDao = MyApp.getDaoSession().getKeyDao();
		
		btnCamera.setOnClickListener(new cameraButtonListener());
		btnSelect.setOnClickListener(new selectButtonListener());
		selectType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hides result tips and search buttons left over from the previous image before a
				// new language is chosen.
				reset();
				
				MyChoiceDialog.showListChoieDialog2(getActivity(), new String[] { "中文简体", "英文" },
						new MyChoiceDialog.ChoiceDialogCallback() {

							@Override
							public void getChoiceResult(String choice_result) {

								selectType.setText(choice_result);
								// Any choice other than the English label maps to chi_sim; the new
								// value applies to the next OCR run only.
								if (choice_result.equals("英文")) {
									LANGUAGE = "eng";
								} else {
									LANGUAGE = "chi_sim";
								}
							}
						});

			}
		});
		
		btn_search_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_search_pic();
			}
		});
		
		btn_search_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_search_txt();
			}
		});
		
		btn_search_web.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_search_web();
			}
		});

		// 顶栏：拍照搜题、全部题库、搜索记录
		View.OnClickListener open = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// button1 opens PicSearchActivity, button2 AllTopicActivity, and any other id
				// (button3 here) SearchRecordActivity.
				go(v.getId() == R.id.button1 ? PicSearchActivity.class : v.getId() == R.id.button2 ? AllTopicActivity.class : SearchRecordActivity.class);
			}
		};
		getView().findViewById(R.id.button1).setOnClickListener(open);
		getView().findViewById(R.id.button2).setOnClickListener(open);
		getView().findViewById(R.id.button3).setOnClickListener(open);
	}

	/**
	 * Failure layout: hides picture search and shows the tip plus the text and web fallbacks.
	 */
	private void handleSearchFail() {
		search_result_tip.setVisibility(View.VISIBLE);
		btn_search_pic.setVisibility(View.GONE);
		btn_search_txt.setVisibility(View.VISIBLE);
		btn_search_web.setVisibility(View.VISIBLE);
		
	}

	private void reset() {
		search_result_tip.setVisibility(View.GONE);
		btn_search_pic.setVisibility(View.GONE);
		btn_search_txt.setVisibility(View.GONE);
		btn_search_web.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {

		// Runs on every resume but copies a file only when it is missing. Each failed copy posts
		// its own STATE message, so two toasts can appear.
		new Thread(new Runnable() {
			public void run() {

				// The tessdata folder must exist before the asset files are copied into it.
				IO.createFolder(File.separator + "tessdata");

				if (!IO.isExists(ch_dir)) {
					try {
						IO.assetsDataToSD(context, "chi_sim.traineddata", ch_dir);
					} catch (IOException e) {
						Message msg = new Message();
						msg.what = STATE;
						myHandler.sendMessage(msg);
						e.printStackTrace();
					}

				}

				if (!IO.isExists(eng_dir)) {
					try {
						IO.assetsDataToSD(context, "eng.traineddata", eng_dir);
					} catch (IOException e) {
						Message msg = new Message();
						msg.what = STATE;
						myHandler.sendMessage(msg);
						e.printStackTrace();
					}

				}

			}
		}).start();
		super.onResume();
	}

	class cameraButtonListener implements Button.OnClickListener {
		public void onClick(View v) {

			reset();
			
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to this file rather than returning a thumbnail;
			// onActivityResult reads the same path back.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMG_PATH, IMG_CAPTURE_NAME)));
			startActivityForResult(cameraIntent, PHOTO_CAPTURE);
		}
	}

	class selectButtonListener implements Button.OnClickListener {

		@Override
		public void onClick(View v) {

			reset();
			
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			// A fresh timestamped name per request; onActivityResult decodes whatever this field
			// holds when PHOTO_RESULT returns.
			IMG_CROPPED_NAME="temp_cropped_"+System.currentTimeMillis()+".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMG_PATH, IMG_CROPPED_NAME)));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, PHOTO_RESULT);
		}
	}

	public void btn_search_pic() {
		// Both files are required because OCR may run in either language.
		if (IO.isExists(ch_dir) & IO.isExists(eng_dir)) {
			loading.setVisibility(View.VISIBLE);
			loadTopic();
		} else {
			Toast.makeText(context, state, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void btn_search_txt() {
		go(TxtSearchActivity.class);
	}
	
	public void btn_search_web() {
		go(WebSearchActivity.class);

	}
	
	/**
	 * Uses the current text box content, which the user may have edited after OCR, as the query.
	 */
	private void loadTopic() {
		HashMap<String, String> map = new HashMap<>();
		Key key = new Key();
		key.setCount(0);
		key.setCount_end(10);
		key.setDatetime(System.currentTimeMillis());
		textResult = etResult.getText().toString() + "";
		key.setKey1(textResult);
		key.setState("pic");
		
		// Splits the query into two parts: "abcdef" gives key2 "abc" and key3 "def", "abc" gives
		// "a" and "bc", "ab" gives "a" and "b", and "a" puts "a" in both. An empty query matches
		// no branch and leaves both unset.
		if (textResult.length() > 3) {
			key.setKey2(textResult.substring(0, 3));
			key.setKey3(textResult.substring(3, textResult.length()));
		} else if (textResult.length() == 1) {
			key.setKey2(textResult);
			key.setKey3(textResult);
		} else if (textResult.length() == 2) {
			key.setKey2(textResult.substring(0, 1));
			key.setKey3(textResult.substring(1, 2));
		} else if (textResult.length() == 3) {
			key.setKey2(textResult.substring(0, 1));
			key.setKey3(textResult.substring(1, 3));
		}
		
		// Records the crop file used for this search alongside the query.
		key.setLogo_url(IMG_PATH+File.separator+IMG_CROPPED_NAME);
		
		// Saved before the request, so the history entry exists whatever the server returns.
		keyDao.insertOrReplace(key);
		
		map.put("key", JSON.toJSONString(key));
		
		Net.RequestPost("http://203.0.113.10:8080/feiwa/learn/query_topic.do", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				
				// Null, empty, an empty JSON array or the server's failure string all count as no
				// result.
				if (result != null && !result.equals("") && !result.equals("[]") && !result.equals("com.youhuaspace.failure")) {
					List<SingleChoice> list=JSON.parseArray(result, SingleChoice.class);
					if (!list.isEmpty()) {
						// Replaces the list and installs a new adapter, which reads singleChoices
						// through the fragment.
						singleChoices=list;
						adapter=new SingleChoiceAdapter(context);
						loading.setVisibility(View.GONE);
						btn_search_pic.setVisibility(View.GONE);
						
						lv.setAdapter(adapter);
					} else {
						loading.setVisibility(View.GONE);
						handleSearchFail();
					}
				} else {
					loading.setVisibility(View.GONE);
					handleSearchFail();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled camera or crop step leaves the screen as it was.
		if (resultCode == Activity.RESULT_CANCELED)
			return;
		// A capture chains straight into the crop activity, whose result returns later as
		// PHOTO_RESULT.
		if (requestCode == PHOTO_CAPTURE) {
			etResult.setText("");
			startPhotoCrop(Uri.fromFile(new File(IMG_PATH, IMG_CAPTURE_NAME)));
		}
		if (requestCode == PHOTO_RESULT) {
			bitmapSelected = decodeUriAsBitmap(Uri.fromFile(new File(IMG_PATH, IMG_CROPPED_NAME)));
			etResult.setText("正在识别……");
			showPicture(ivSelected, bitmapSelected);
			// An undecodable or missing crop goes through the same SHOWRESULT path with empty
			// text.
			if (bitmapSelected == null) {
				textResult = "";
				myHandler.sendEmptyMessage(SHOWRESULT);
				return;
			}

			// OCR runs off the main thread; the two messages arrive in order, so the in-progress
			// text is shown before the result replaces it.
			new Thread(new Runnable() {
				public void run() {

					bitmapTreated = ImgPretreatment.converyToGrayImg(bitmapSelected);
					Message msg = new Message();
					msg.what = SHOWTREATEDIMG;
					myHandler.sendMessage(msg);

					textResult = doOcr(bitmapTreated, LANGUAGE);
					Message msg2 = new Message();
					msg2.what = SHOWRESULT;
					myHandler.sendMessage(msg2);
				}
			}).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static void showPicture(ImageView iv, Bitmap bmp) {

		iv.setImageBitmap(bmp);
	}

	/**
	 * Builds a fresh engine per call and calls end() at the end, which releases its native
	 * resources, so an instance is never reused across calls.
	 */
	public String doOcr(Bitmap bitmap, String language) {
		TessBaseAPI baseApi = new TessBaseAPI();

		// The first argument is the parent of the tessdata folder, not the folder itself.
		baseApi.init(IO.getSDPath(), language);
		// 必须加此行，tess-two要求BMP必须为此配置
		baseApi.setImage(bitmap.copy(Bitmap.Config.ARGB_8888, true));

		String text = baseApi.getUTF8Text();

		baseApi.clear();
		baseApi.end();

		return text;
	}

	// 裁剪图片
	public void startPhotoCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		IMG_CROPPED_NAME="temp_cropped_"+System.currentTimeMillis()+".jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMG_PATH, IMG_CROPPED_NAME)));
		intent.putExtra("return-data", false);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * Returns null when the stream cannot be opened, which includes a missing file, since
	 * FileNotFoundException is an IOException. Also returns null when BitmapFactory cannot decode
	 * the data. try-with-resources closes the stream in every case.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Stamps the item with the cached user id and status "yes", then posts it to the collection
	 * endpoint.
	 */
	public void updateCollectionInfo(SingleChoice sc) {

		sc.setUser_id(SPCache.getString(context, "feiti", "user_id"));
		sc.setStatus("yes");
		HashMap<String, String> map = new HashMap<>();
		map.put("single_choice", JSON.toJSONString(sc));

		Net.RequestPost("http://203.0.113.10:8080/feiwa/learn/add_learn_collection.do", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				// Null, empty or the failure string shows the busy toast; any other reply counts
				// as success.
				if (!(result != null && (!"".equals(result)) & (!result.equals("com.youhuaspace.failure")))) {
					MyToast.makeTextToast(context, "服务器繁忙！", Toast.LENGTH_SHORT).show();
				} else {
					MyToast.makeTextToast(context, "收藏成功！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Holds no data of its own; every method reads the fragment's singleChoices field, so
	 * reassigning that field changes what the list shows.
	 */
	public class SingleChoiceAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public SingleChoiceAdapter(Context context) {

			inflater = LayoutInflater.from(context);

		}

		/**
		 * Needed only when the list is changed in place, since loadTopic installs a new adapter
		 * for each new result.
		 */
		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// View lookups happen once per inflated row and are cached in the row's tag for
			// recycled rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_lv_single_choice, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
				holder.tvA = (TextView) convertView.findViewById(R.id.choice1_text);
				holder.tvB = (TextView) convertView.findViewById(R.id.choice2_text);
				holder.tvC = (TextView) convertView.findViewById(R.id.choice3_text);
				holder.tvD = (TextView) convertView.findViewById(R.id.choice4_text);
				holder.tvE = (TextView) convertView.findViewById(R.id.choice5_text);
				holder.tvRight = (TextView) convertView.findViewById(R.id.right);
				holder.tvWhy = (TextView) convertView.findViewById(R.id.why);
				holder.layoutA = (LinearLayout) convertView.findViewById(R.id.choice1);
				holder.layoutB = (LinearLayout) convertView.findViewById(R.id.choice2);
				holder.layoutC = (LinearLayout) convertView.findViewById(R.id.choice3);
				holder.layoutD = (LinearLayout) convertView.findViewById(R.id.choice4);
				holder.layoutE = (LinearLayout) convertView.findViewById(R.id.choice5);
				holder.lineA = convertView.findViewById(R.id.choice1_line);
				holder.lineB = convertView.findViewById(R.id.choice2_line);
				holder.lineC = convertView.findViewById(R.id.choice3_line);
				holder.lineD = convertView.findViewById(R.id.choice4_line);
				holder.lineE = convertView.findViewById(R.id.choice5_line);
				holder.ivMore = (ImageView) convertView.findViewById(R.id.more);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvTitle.setText(singleChoices.get(position).getTitle() + "");
			// Options A and B are always shown; C to E are hidden when null or empty.
			holder.tvA.setText(singleChoices.get(position).getA() + "");
			holder.tvB.setText(singleChoices.get(position).getB() + "");
			String c = singleChoices.get(position).getC();
			// Both branches set visibility explicitly because rows are recycled, and a row would
			// otherwise keep the shown or hidden state of the item it displayed before.
			if (c != null & !"".equals(c)) {
				holder.tvC.setText(c);
				holder.layoutC.setVisibility(View.VISIBLE);
				holder.lineC.setVisibility(View.VISIBLE);
			} else {
				holder.layoutC.setVisibility(View.GONE);
				holder.lineC.setVisibility(View.GONE);
			}
			String d = singleChoices.get(position).getD();
			if (d != null & !"".equals(d)) {
				holder.tvD.setText(d);
				holder.layoutD.setVisibility(View.VISIBLE);
				holder.lineD.setVisibility(View.VISIBLE);
			} else {
				holder.layoutD.setVisibility(View.GONE);
				holder.lineD.setVisibility(View.GONE);
			}
			String e = singleChoices.get(position).getE();
			if (e != null & !"".equals(e)) {
				holder.tvE.setText(e);
				holder.layoutE.setVisibility(View.VISIBLE);
				holder.lineE.setVisibility(View.VISIBLE);
			} else {
				holder.layoutE.setVisibility(View.GONE);
				holder.lineE.setVisibility(View.GONE);
			}
			String right = singleChoices.get(position).getRight_();

			// The answer is upper-cased, with a placeholder when the item has none.
			holder.tvRight.setText("答案：" + (right == null ? "暂无" : right.toUpperCase()));
			String why = singleChoices.get(position).getWhy();
			if (why == null) {
				holder.tvWhy.setText("解析：" + "暂无");
			} else {
				holder.tvWhy.setText("解析：" + why);
			}
			final String[] array = { "收藏" };

			// The listener is reattached on each bind, so it captures the position this row
			// currently shows.
			holder.ivMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyChoiceDialog.showListChoieDialog2(getActivity(), array, new MyChoiceDialog.ChoiceDialogCallback() {

						@Override
						public void getChoiceResult(String choice_result) {
							if (choice_result.equals("收藏")) {
								updateCollectionInfo(singleChoices.get(position));
							}
						}
					});

				}
			});
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return singleChoices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions; the list has no stable ids.
			return position;
		}

		@Override
		public int getCount() {
			return singleChoices.size();
		}

	}

	/**
	 * Caches one inflated row's views: title, five option texts with their containers and divider
	 * lines, answer, explanation and the menu icon.
	 */
	public class ViewHolder {

		TextView tvTitle;

		TextView tvA;
		TextView tvB;
		TextView tvC;
		TextView tvD;
		TextView tvE;

		TextView tvRight;

		TextView tvWhy;

		LinearLayout layoutA;
		LinearLayout layoutB;
		LinearLayout layoutC;
		LinearLayout layoutD;
		LinearLayout layoutE;

		View lineA;
		View lineB;
		View lineC;
		View lineD;
		View lineE;

		ImageView ivMore;

	}

	/**
	 * Launches the given activity by class, using the application context only to resolve the
	 * component.
	 */
	private void go(Class c) {
		startActivity(new Intent(context, c));
	}
}
