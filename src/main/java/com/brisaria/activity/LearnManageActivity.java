/*
 * Lists the question banks stored locally through LearnDao and lets the user follow a bank by name
 * or unfollow one from its row. onCreate shows a progress dialog; initViews then loads all stored
 * rows into learn_cache, which the adapter uses as its own list, and dismisses the dialog. Follow
 * and unfollow post to the server. On success they update the DAO, MyApp.learn_list and
 * learn_cache together, clear MyApp.tab3_isLoad and refresh the adapter. Row icons come from
 * Net.downloadImage, with a per-bind tag so a recycled row ignores an earlier callback.
 */
package com.brisaria.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.controller.ListViewNoScroll;
import com.brisaria.controller.MyProgressDialog;
import com.brisaria.controller.MyToast;
import com.brisaria.db.Learn;
import com.brisaria.db.LearnDao;
import com.brisaria.feiti.R;
import com.brisaria.utils.Constants;
import com.brisaria.utils.IO;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.HashMap;
import java.util.List;

public class LearnManageActivity extends BaseActivity {

	private ListViewNoScroll lv;
	private GridViewAdapter adapter;
	private LearnDao learnDao;
	/**
	 * Filled in initViews and handed to the adapter, so adding to or removing from it here is what
	 * the list shows after notifyDataSetChanged.
	 */
	private List<Learn> learn_cache = null;
	private EditText et;
	/**
	 * One Learn reused for every follow request; addLearnInfo overwrites its flag, user, time and
	 * name on each call.
	 */
	private Learn l = new Learn();
	private MyProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_manage);
		// Cancelable, and dismissed by initViews once the local rows are loaded.
		dialog = new MyProgressDialog(LearnManageActivity.this, "加载中...");
		dialog.setCancelable(true);
		dialog.show();
		RelativeLayout top_bar2 = (RelativeLayout) findViewById(R.id.top_bar2);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {// 19表示Android 4.4
			top_bar2.setVisibility(View.GONE);
		}
		learnDao = MyApp.getDaoSession().getLearnDao();
		et = (EditText) findViewById(R.id.et);
		lv = (ListViewNoScroll) findViewById(R.id.lv);
		initViews();
	}

	/**
	 * 关注题库
	 */
	public void add(View v) {
		final String name = et.getText().toString();
		// An empty field sends nothing; any other text is sent exactly as typed.
		if (!"".equals(name)) {
			addLearnInfo(name);
		}
	}

	/**
	 * 增加题库到后台
	 */
	public void addLearnInfo(final String name) {
		l.setFlag("join");
		// The user id comes from the "feiti" preferences written at login.
		l.setUser_id(SPCache.getString(this, "feiti", "user_id"));
		l.setDatetime(System.currentTimeMillis());
		l.setName_(name);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("learn", JSON.toJSONString(l));
		Net.RequestPost("http://203.0.113.10:8080/feiwa/learn/add.do", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Success is any non-null, non-empty reply other than the two markers handled
				// below, and it must parse as a Learn. A parse or insert error ends in the busy
				// toast before any list is changed.
				if (response != null && !response.equals("com.youhuaspace.admincode") & !response.equals(Constants.NO_SUCH_OBJECT) & !"".equals(response)) {
					try {
						Learn learn = JSON.parseObject(response, Learn.class);
						learnDao.insert(learn);
						// MyApp.learn_list and learn_cache gain the item only after the DAO insert
						// succeeds, and tab3_isLoad is cleared after the change.
						MyApp.learn_list.add(learn);
						MyApp.tab3_isLoad = false;
						learn_cache.add(learn);
						adapter.notifyDataSetChanged();
						MyToast.makeTextToast(LearnManageActivity.this, "关注成功！", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						MyToast.makeTextToast(LearnManageActivity.this, "服务器繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else if (response.equals("com.youhuaspace.admincode")) {
					MyToast.makeTextToast(LearnManageActivity.this, "您已关注！", Toast.LENGTH_SHORT).show();
				} else if (response.equals(Constants.NO_SUCH_OBJECT)) {
					MyToast.makeTextToast(LearnManageActivity.this, "没有这个题库！", Toast.LENGTH_SHORT).show();
				} else {
					MyToast.makeTextToast(LearnManageActivity.this, "服务器繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 取消关注题库到后台
	 */
	public void updateLearnInfo(final Learn learn) {
		// The flag is written onto the row's own Learn object, the same instance held in
		// learn_cache, before it is serialized.
		learn.setFlag("join;end");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("learn", JSON.toJSONString(learn));
		Net.RequestPost("http://203.0.113.10:8080/feiwa/learn/update_learn_flag.do", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// On success that same instance is removed from MyApp.learn_list, the DAO and
				// learn_cache before the refresh.
				if (response != null && !response.equals("com.youhuaspace.failure") & !"".equals(response)) {
					MyApp.learn_list.remove(learn);
					learnDao.delete(learn);
					MyApp.tab3_isLoad = false;
					learn_cache.remove(learn);
					adapter.notifyDataSetChanged();
					MyToast.makeTextToast(LearnManageActivity.this, "取消成功！", Toast.LENGTH_SHORT).show();
				} else {
					MyToast.makeTextToast(LearnManageActivity.this, "服务器繁忙！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initViews() {
		// Reads every stored Learn synchronously on the calling thread. Passing true marks the
		// adapter as built from cache.
		learn_cache = learnDao.loadAll();
		adapter = new GridViewAdapter(LearnManageActivity.this, learn_cache, true);
		if (learn_cache != null) {
			lv.setAdapter(adapter);
		}
		// The dialog shown in onCreate closes as soon as the local load returns.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static class ViewHolder {
		TextView text, text2;
		Button button;
	}

	/**
	 * Shows each Learn as a name, content and icon row with an unfollow button. When built by
	 * initViews, its list is the activity's learn_cache.
	 */
	private class GridViewAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<Learn> learn;
		private boolean is_load_cache;

		public GridViewAdapter(Context context, List<Learn> learn, boolean is_load_cache) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.learn = learn;
			this.is_load_cache = is_load_cache;
		}

		public int getCount() {
			return learn.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not the Learn.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// 利用一个自定义的ViewHolder类来存放对象
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// 利用LayoutInflater对象把XML文件转化为一个View实例
				convertView = inflater.inflate(R.layout.item_lv_icon_text2_button, null);

				viewHolder.text = (TextView) convertView.findViewById(R.id.text);
				viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
				viewHolder.button = (Button) convertView.findViewById(R.id.button);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			/**
			 * 只在关注题库中显示取消关注按钮
			 */
			boolean creator = learn.get(position).getFlag().equals("create");
			// The unfollow button is hidden for banks this user created (the stored user id
			// matches and the flag is "create") and for "public" banks. Any other flag, such as
			// "join", shows it. getFlag and getUser_id must be non-null for every row.
			if (learn.get(position).getUser_id().equals(SPCache.getString(LearnManageActivity.this, "feiti", "user_id")) & creator) {
				viewHolder.button.setVisibility(View.GONE);
			} else if (learn.get(position).getFlag().equals("public")) {
				viewHolder.button.setVisibility(View.GONE);
			} else {
				viewHolder.button.setVisibility(View.VISIBLE);
			}
			viewHolder.text.setText(learn.get(position).getName_() + "");
			String content = learn.get(position).getContent();
			if (content != null) {
				viewHolder.text2.setText(content + "");
			} else {
				viewHolder.text2.setText("");
			}
			viewHolder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateLearnInfo(learn.get(position));
				}
			});
			// is_new is true only when the adapter was not built from cache and learn_cache has as
			// many rows as learn. It then turns false when the cached logo URL at this position is
			// non-null and equals this row's URL. With is_load_cache true, as initViews passes, it
			// stays false.
			boolean is_new = !is_load_cache & learn_cache.toString() != "[]" & learn_cache.size() == learn.size();
			if (is_new) {
				Learn l = learn_cache.get(position);
				if (l.getLogo_url_normal() != null && l.getLogo_url_normal().equals(learn.get(position).getLogo_url_normal())) {
					is_new = false;
				} else {
					is_new = true;
				}
			}
			final ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
			// Each bind stamps the ImageView with the current time. A download callback from an
			// earlier bind of a recycled view sees a different tag and is ignored.
			final long tag = System.currentTimeMillis();
			iv.setTag(tag);
			// The URL, the "/feiwa/img/" folder and is_new go to Net.downloadImage, which returns
			// the bitmap through the callback.
			Net.downloadImage(context, learn.get(position).getLogo_url_normal(), "/feiwa/img/", true, is_new, new Net.ImageCallback() {
				public void getImage(Bitmap bitmap) {
					if (iv.getTag() != null && iv.getTag().equals(tag)) {
						iv.setImageBitmap(IO.toRoundBitmap(bitmap));
					}
				}
			});
			return convertView;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back closes this screen rather than starting another one.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/** 返回 */
	public void back(View v) {
		finish();
	}
}
