/*
 * Lets the user photograph or pick an image, crops it, converts it to grayscale and runs Tesseract
 * OCR on it. It then uses the recognized text to query a server for matching single-choice
 * questions and lists them. A capture goes to the crop activity first, and every crop or gallery
 * pick comes back to onActivityResult with PHOTO_RESULT, which decodes the cropped file and starts
 * a background thread. That thread writes the static textResult and posts messages to myHandler,
 * which updates the label on the UI thread and reveals the image-search button. Pressing that
 * button saves a Key locally, posts it as JSON and fills the list through SingleChoiceAdapter,
 * which reads the activity's singleChoices field.
 */
package com.brisaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.brisaria.controller.GifView;
import com.brisaria.controller.ListViewNoScroll;
import com.brisaria.controller.MyChoiceDialog;
import com.brisaria.db.Key;
import com.brisaria.db.KeyDao;
import com.brisaria.domain.SingleChoice;
import com.brisaria.feiti.R;
import com.brisaria.utils.IO;
import com.brisaria.utils.ImgPretreatment;
import com.brisaria.utils.Net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//拍照搜题的界面activity
public class PicSearchActivity extends BaseActivity {

	//点击拍照按钮后的跳转值标记
	private static final int PHOTO_CAPTURE = 17;
	
	//识别标记
	private static final int SHOWRESULT = 0x101;
	/**
	 * Sent once grayscale conversion is done; the handler only changes the label text and does not
	 * display the grayscale bitmap.
	 */
	private static final int SHOWTREATEDIMG = 0x102;
	
	/**
	 * Request code shared by the gallery pick and the crop step; both write to the file named by
	 * IMG_CROPPED_NAME, so onActivityResult decodes that same file in either case.
	 */
	private static final int PHOTO_RESULT = 18;
	
	//采用的语言
	private static String LANGUAGE = "chi_sim";
	
	//from sd卡读出的原图
	private static Bitmap bitmapSelected;
	
	//灰度处理之后的图
	private static Bitmap bitmapTreated;
	
	//识别之后的文字
	private static String textResult;
	
	/**
	 * Shows the decoded cropped picture, while tvResult shows progress text, then the recognized
	 * text or the failure text.
	 */
	private static ImageView ivSelected;
	private static TextView tvResult;
	
	private static Button btnCamera;
	private static Button btnSelect;
	private static Button selectType;
	
	/**
	 * Question list filled after a successful query; singleChoices is replaced by the server's
	 * list and read by the adapter on every getView.
	 */
	private ListViewNoScroll lv;
	private List<SingleChoice> singleChoices;
	private SingleChoiceAdapter adapter;
	private TextView search_result_tip;
	private Button btn_search_pic;
	private Button btn_search_txt;
	private Button btn_search_web;
	private GifView loading;
	
	/**
	 * Stores each searched Key locally before the server query is sent.
	 */
	private KeyDao keyDao;
	
	//文件路经
	private static String IMG_PATH;
	//拍作后的图片名
	private String IMG_CAPTURE_NAME = "temp.jpg";
	/**
	 * Replaced with a timestamped name before each crop or gallery pick, so each search keeps its
	 * own cropped file; loadTopic saves this path as the Key's logo URL.
	 */
	private String IMG_CROPPED_NAME = "temp_cropped.jpg";
	
	static{
		// Working directory under the storage root from IO.getSDPath; onCreate creates it if
		// absent before any intent writes into it.
		IMG_PATH = IO.getSDPath() + File.separator + "feiti";
	}
	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_search_topic);
		
		// The layout is shared with the search tab: show top_bar, with 返回 and this screen's
		// title, and hide the tab's own top_bar2.
		RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		RelativeLayout top_bar2 = (RelativeLayout) findViewById(R.id.top_bar2);
		top_bar.setVisibility(View.VISIBLE);
		top_bar2.setVisibility(View.GONE);
		
		//创建文件目录
		File destDir = new File(IMG_PATH);
		// mkdirs also creates any missing parent directories.
		if (!destDir.exists()) {
		   destDir.mkdirs();
		}
		tvResult = (TextView)findViewById(R.id.tv_result);
		ivSelected = (ImageView)findViewById(R.id.iv_selected);
		btnCamera = (Button)findViewById(R.id.btn_camera);
		btnSelect = (Button)findViewById(R.id.btn_select);
		selectType = (Button)findViewById(R.id.btn_type);
		
		singleChoices = new ArrayList<SingleChoice>();
		lv = (ListViewNoScroll) findViewById(R.id.lv);
		search_result_tip = (TextView) findViewById(R.id.search_result_tip);
		btn_search_pic = (Button) findViewById(R.id.btn_search_pic);
		btn_search_txt = (Button) findViewById(R.id.btn_search_txt);
		btn_search_web = (Button) findViewById(R.id.btn_search_web);
		loading = (GifView) findViewById(R.id.loading);
		
		keyDao = MyApp.getDaoSession().getKeyDao();
		
		btnCamera.setOnClickListener(new cameraButtonListener());
		btnSelect.setOnClickListener(new selectButtonListener());
		//dialog 选择语言
		selectType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears earlier search tips; the dialog's choice then sets both the button text
				// and LANGUAGE, and any choice other than 英文 falls back to chi_sim.
				reset();
				MyChoiceDialog.showListChoieDialog2(PicSearchActivity.this,new String[]{"中文简体","英文"}, new MyChoiceDialog.ChoiceDialogCallback() {
					
					@Override
					public void getChoiceResult(String choice_result) {
						selectType.setText(choice_result);
						// LANGUAGE is static, so the choice also holds for later instances of this
						// screen while the process lives.
						if (choice_result.equals("英文")) {
							LANGUAGE = "eng";
						}else{
							LANGUAGE = "chi_sim";//简体中文
						}
					}
				});
			}
		});
		
	}
	
	//获取不到题目页面
	private void handleSearchFail() {
		// Offers text and web search instead and hides the image-search button; used when OCR
		// yields nothing or the server returns no questions.
		search_result_tip.setVisibility(View.VISIBLE);
		btn_search_pic.setVisibility(View.GONE);
		btn_search_txt.setVisibility(View.VISIBLE);
		btn_search_web.setVisibility(View.VISIBLE);
	}
	
	//清空界面控件
	private void reset() {
		// Hides the tip and all three search buttons; the previous list and recognized text stay
		// until replaced.
		search_result_tip.setVisibility(View.GONE);
		btn_search_pic.setVisibility(View.GONE);
		btn_search_txt.setVisibility(View.GONE);
		btn_search_web.setVisibility(View.GONE);
	}

	/**
	 * 使用图片查找题目
	 * @param v
	 */
	public void btn_search_pic(View v){
		// The loading view is hidden again inside the response listener, in each of its branches.
		loading.setVisibility(View.VISIBLE);
		
		loadTopic();
	}
	
	/**
	 * 使用文字查找题目
	 * @param v
	 */
	public void btn_search_txt(View v){
		// go also finishes this activity.
		go(TxtSearchActivity.class);
	}
	
	/**
	 * 使用网页查找题目
	 * @param v
	 */
	public void btn_search_web(View v){
		go(WebSearchActivity.class);
	}
	
	//保存已搜索的信息并查询题目
	private void loadTopic() {
		HashMap<String, String> param = new HashMap<String, String>();
		Key key = new Key();
		// Fixed range values 0 and 10 are stored and sent with each key.
		key.setCount(0);
		key.setCount_end(10);
		key.setDatetime(System.currentTimeMillis());
		key.setKey1(textResult);
		key.setState("pic");
		// Splits the text into key2 and key3: more than 3 characters gives the first three and the
		// rest, e.g. "abcdef" gives "abc" and "def"; 3 gives "a" and "bc" for "abc"; 2 gives one
		// character each; 1 puts the same character in both. Empty text sets neither, but the
		// search button is only made visible for non-empty text.
		if (textResult.length()>3) {
			key.setKey2(textResult.substring(0, 3));
			key.setKey3(textResult.substring(3, textResult.length()));
		}else if (textResult.length()==1) {
			key.setKey2(textResult);
			key.setKey3(textResult);
		}else if (textResult.length()==2) {
			key.setKey2(textResult.substring(0, 1));
			key.setKey3(textResult.substring(1, 2));
		}else if (textResult.length()==3) {
			key.setKey2(textResult.substring(0, 1));
			key.setKey3(textResult.substring(1, 3));
		}
		key.setLogo_url(IMG_PATH + File.separator + IMG_CROPPED_NAME);
		// insertOrReplace records the search locally before the network call, whatever the server
		// answers.
		keyDao.insertOrReplace(key);
		param.put("key", JSON.toJSONString(key));
		Net.RequestPost("http://203.0.113.10:8080/feiwa/learn/query_topic.do",param,  new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Null, empty, an empty JSON array or a fixed failure marker string all lead to
				// the fallback buttons; anything else is parsed as a JSON array of SingleChoice.
				if (response==null || response.equals("") || response.equals("[]") || response.equals("com.youhuaspace.failure")) {
					loading.setVisibility(View.GONE);
					handleSearchFail();
				}else {
					List<SingleChoice> list = JSON.parseArray(response,SingleChoice.class);
					if (!list.isEmpty()) {
						// A new adapter is created and set on each successful search, reading the
						// replaced singleChoices list.
						singleChoices = list;
						adapter = new SingleChoiceAdapter(PicSearchActivity.this);
						loading.setVisibility(View.GONE);
						btn_search_pic.setVisibility(View.GONE);
						lv.setAdapter(adapter);
					}else {
						loading.setVisibility(View.GONE);
						handleSearchFail();
					}
				}
			}
		});
	}
	
	/**
	 * 从相册选择图片
	 */
	class selectButtonListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			reset();
			
			// Gallery pick with crop extras: the picker is asked to crop and write the result to
			// the new timestamped file through EXTRA_OUTPUT, returning with PHOTO_RESULT without
			// the separate crop step.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			IMG_CROPPED_NAME = "temp_cropped_"+ System.currentTimeMillis()+".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMG_PATH, IMG_CROPPED_NAME)));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(intent, PHOTO_RESULT);
		}		
	}
	
	/**
	 *拍照
	 */
	class cameraButtonListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			reset();
			
			// The camera writes the full photo to the fixed temp.jpg, replacing the previous
			// capture; onActivityResult then sends that file to cropping.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(IMG_PATH, IMG_CAPTURE_NAME)));
			startActivityForResult(intent, PHOTO_CAPTURE);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the camera leaves the screen unchanged; a capture clears the result label
		// before the crop step, so cancelling that step leaves it empty.
		if (resultCode == Activity.RESULT_CANCELED ) {
			return;
		}
		
		// Capture result launches the crop activity, whose own result comes back here as
		// PHOTO_RESULT.
		if (requestCode == PHOTO_CAPTURE) {
			tvResult.setText("");
			startPhotoCrop(Uri.fromFile(new File(IMG_PATH, IMG_CAPTURE_NAME)));
		}
		
		if (requestCode == PHOTO_RESULT) {
			// Decodes the file named by IMG_CROPPED_NAME now, which is the name set when the crop
			// or pick was launched.
			bitmapSelected = decodeUriAsBitmap(Uri.fromFile(new File(IMG_PATH, IMG_CROPPED_NAME)));
			tvResult.setText("正在识别……");
			showPicture(ivSelected, bitmapSelected);
			// A picture that can't be read counts as a failed recognition.
			if (bitmapSelected == null) {
				textResult = "";
				myHandler.sendEmptyMessage(SHOWRESULT);
				return;
			}
			//在后台线程处理图片并识别
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					//转化灰度值
					bitmapTreated = ImgPretreatment.converyToGrayImg(bitmapSelected);
					
					// The grayscale bitmap and the OCR text travel through static fields, and the
					// handler reads them after each message arrives; messages from this thread are
					// handled in the order sent.
					Message msgShowTreatedImg = new Message();
					msgShowTreatedImg.what =  SHOWTREATEDIMG;
					myHandler.sendMessage(msgShowTreatedImg);
					
					//ocr 识别
					textResult = doOcr(bitmapTreated,LANGUAGE);
					
					Message msgShowResult = new Message();
					msgShowResult.what =  SHOWRESULT;
					myHandler.sendMessage(msgShowResult);
					
				}
			}).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * 用Handle和UI控件中显示。
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case SHOWTREATEDIMG:
				tvResult.setText("识别中......");
				break;
			case SHOWRESULT:
				// An empty OCR string counts as failure and shows the fallback buttons; otherwise
				// the text is shown and the image-search button appears.
				if (textResult.equals("")) {
					tvResult.setText("识别失败");
					handleSearchFail();
				}else {
					tvResult.setText(textResult);
					btn_search_pic.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 图片显示
	 * @param iv
	 * @param bmp
	 */
	public static void showPicture(ImageView iv,Bitmap bmp){
		iv.setImageBitmap(bmp);
	}
	
	/**
	 * OCR图片信息识别
	 * @param bitmap
	 * @param language
	 * @return
	 */
	public String doOcr(Bitmap bitmap,String language)
	{
		// A new Tesseract instance per call: init loads the trained data for the language from the
		// tessdata folder under the storage root, and end releases native resources, so nothing is
		// shared between recognitions.
		TessBaseAPI baseApi = new TessBaseAPI();
		baseApi.init(IO.getSDPath(), language);
		// setImage gets a mutable ARGB_8888 copy, so the bitmap passed in stays unchanged whatever
		// its config.
		baseApi.setImage(bitmap.copy(Bitmap.Config.ARGB_8888, true));	
		String result = baseApi.getUTF8Text();
		baseApi.clear();
	    baseApi.end();
		return result;
	}
	
	/**
	 * 剪切图片
	 * @param uri
	 */
	public void startPhotoCrop(Uri uri) {
		// Uses the camera app's crop action with scaling and file output; the output gets a fresh
		// timestamped name kept in IMG_CROPPED_NAME for onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		IMG_CROPPED_NAME = "temp_cropped_"+ System.currentTimeMillis()+".jpg";
		intent.putExtra("output", Uri.fromFile(new File(IMG_PATH, IMG_CROPPED_NAME)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		startActivityForResult(intent, PHOTO_RESULT);
	}

	
	private Bitmap decodeUriAsBitmap(Uri uri)

    {

      Bitmap bitmap = null;

      // try-with-resources closes the stream; a missing file throws FileNotFoundException, an
      // IOException, and undecodable data makes decodeStream return null, so both give null, which
      // onActivityResult treats as failed recognition.
      try (InputStream in = getContentResolver().openInputStream(uri))

      {
         bitmap = BitmapFactory.decodeStream(in);

      } catch (IOException e)

      {

      	e.printStackTrace();

      	return null;

      }

      return bitmap;

    }

	@Override
	public void onBackPressed() {
		// Opens the search tab (MainActivity) and finishes this screen before the default back handling
		// runs.
		go(MainActivity.class);
		super.onBackPressed();
	}

	public void back(View v) {
		go(MainActivity.class);
	}

	/**
	 * Starts the target screen and finishes this one, so this screen is not kept on the back
	 * stack.
	 */
	private void go(Class c) {
		startActivity(new Intent(PicSearchActivity.this, c));
		finish();
	}
	
	/**
	 * Caches a row's views so findViewById runs only when the row is first inflated.
	 */
	public class ViewHolder {
		TextView tvTitle, tvA, tvB, tvC, tvD, tvE, tvRight, tvWhy;
		LinearLayout layoutA, layoutB, layoutC, layoutD, layoutE;
		View lineA, lineB, lineC, lineD, lineE;
	}

	public class SingleChoiceAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public SingleChoiceAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reads the activity's current singleChoices, so the count follows whatever list
			// loadTopic last set.
			return singleChoices.size();
		}

		@Override
		public Object getItem(int position) {
			return singleChoices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Title and choices A and B are always shown.
			holder.tvTitle.setText(singleChoices.get(position).getTitle() + "");
			holder.tvA.setText(singleChoices.get(position).getA() + "");
			holder.tvB.setText(singleChoices.get(position).getB() + "");

			// Choices C, D and E and their divider lines are hidden when null or empty and shown
			// otherwise; the explicit VISIBLE branch matters because a recycled row may have been
			// hidden for an earlier question.
			String c = singleChoices.get(position).getC();
			if (c == null | "".equals(c)) {
				holder.layoutC.setVisibility(View.GONE);
				holder.lineC.setVisibility(View.GONE);
			} else {
				holder.tvC.setText(c);
				holder.layoutC.setVisibility(View.VISIBLE);
				holder.lineC.setVisibility(View.VISIBLE);
			}

			String d = singleChoices.get(position).getD();
			if (d == null | "".equals(d)) {
				holder.layoutD.setVisibility(View.GONE);
				holder.lineD.setVisibility(View.GONE);
			} else {
				holder.tvD.setText(d);
				holder.layoutD.setVisibility(View.VISIBLE);
				holder.lineD.setVisibility(View.VISIBLE);
			}

			String e = singleChoices.get(position).getE();
			if (e == null | "".equals(e)) {
				holder.layoutE.setVisibility(View.GONE);
				holder.lineE.setVisibility(View.GONE);
			} else {
				holder.tvE.setText(e);
				holder.layoutE.setVisibility(View.VISIBLE);
				holder.lineE.setVisibility(View.VISIBLE);
			}

			String right = singleChoices.get(position).getRight_();
			// The answer is shown upper-cased, e.g. "b" becomes "答案：B"; a null answer shows 暂无.
			holder.tvRight.setText("答案：" + (right == null ? "暂无" : right.toUpperCase()));

			String why = singleChoices.get(position).getWhy();
			// Only null gives the 暂无 text; an empty explanation shows the bare label.
			if (why == null) {
				holder.tvWhy.setText("解析：暂无");
			} else {
				holder.tvWhy.setText("解析：" + why);
			}
			return convertView;
		}

	}
}
