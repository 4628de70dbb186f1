/*
 * Shows a paged list of public question banks fetched from the server. Each page is appended to
 * learn_net and saved through LearnDao. onActivityCreated wires the views and requests the first
 * page. Reaching the bottom of the list moves the count/count_end window forward and requests the
 * next page. The adapter, the item click handler and the response callback all read the one list
 * learn_net. Row icons load through the fragment's Volley queue, which onDestroyView stops. The
 * top-right button opens a three-entry popup leading to the create, manage and collection screens.
 */
package com.brisaria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.brisaria.controller.ListViewPullUp;
import com.brisaria.controller.PopupView;
import com.brisaria.db.Learn;
import com.brisaria.db.LearnDao;
import com.brisaria.feiti.R;
import com.brisaria.utils.IO;
import com.brisaria.utils.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnFragment extends Fragment {

	/**
	 * Every loaded row in arrival order. The shown code only appends to it, so a position refers
	 * to the same item in the adapter and in the click handler.
	 */
	private List<Learn> learn_net = new ArrayList<Learn>();
	private LearnDao learnDao;
	private LearnAdapter adapter;
	private RequestQueue requestQueue;
	private ListViewPullUp lv;
	private RelativeLayout empty;
	private ImageButton more;
	private Context context;
	/**
	 * Start and end of the requested window, both sent in the query. They begin at 0 and 10, and
	 * each bottom scroll moves both forward by 10.
	 */
	private int count = 0;
	private int count_end = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_learn, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity().getApplicationContext();
		RelativeLayout top_bar2 = (RelativeLayout) getView().findViewById(R.id.top_bar2);
		// Below KitKat the second top bar is hidden.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {// 19表示Android 4.4
			top_bar2.setVisibility(View.GONE);
		}
		requestQueue = Volley.newRequestQueue(context);
		empty = (RelativeLayout) getView().findViewById(R.id.empty);
		adapter = new LearnAdapter(context);
		lv = (ListViewPullUp) getView().findViewById(R.id.lv);
		lv.initBottomView();
		lv.setListViewPullUpCallBack(new ListViewPullUp.ListViewPullUpCallBack() {

			@Override
			public void scrollBottomState() {
				// Slides the window and fetches that page: 0/10 becomes 10/20, then 20/30.
				count = count_end;
				count_end = count_end + 10;
				handleLearnInfo();
			}
		});

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hands the tapped item to LearnFeedActivity through the static MyApp.learn, so it
				// is set before go() starts the activity.
				MyApp.learn = learn_net.get(position);
				go(LearnFeedActivity.class);
			}
		});

		more = (ImageButton) getView().findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});

		// Fetched before the first request because the response callback writes through learnDao.
		learnDao = MyApp.getDaoSession().getLearnDao();

		// 网络请求
		handleLearnInfo();
	}

	private void showPopupWindow() {
		List<Map<String, Object>> group = new ArrayList<Map<String, Object>>();
		Map<String, Object> child = new HashMap<String, Object>();
		child.put("text", "创建题库");
		child.put("icon", R.drawable.create_learn_number);
		group.add(child);
		child = new HashMap<String, Object>();
		child.put("text", "管理题库");
		child.put("icon", R.drawable.manage_learn_number);
		group.add(child);
		child = new HashMap<String, Object>();
		child.put("text", "收藏夹");
		child.put("icon", R.drawable.collection);
		group.add(child);
		// Positions follow the order the entries were added: 0 is create, 1 is manage, 2 is
		// collection. Any other position does nothing.
		PopupView.show(context, more, group, 3, new PopupView.PopupViewCallback() {
			@Override
			public void onClick(int position) {
				switch (position) {
				case 0:
					go(LearnCreateActivity.class);
					break;
				case 1:
					go(LearnManageActivity.class);
					break;
				case 2:
					go(LearnCollectionActivity.class);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Holds a row's three views on the row through setTag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView tvName;
		TextView tvMsg;
		ImageView iconImage;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the queue that carries row icon requests, so queued requests are no longer
		// dispatched once the views are gone.
		requestQueue.stop();
	}

	/** 跳转到activity */
	private void go(Class targetActivity) {
		// Built from the application context captured in onActivityCreated, then started through
		// the fragment.
		Intent intent = new Intent(context, targetActivity);
		startActivity(intent);
	}

	/** 返回 */
	public void back(View v) {
		go(MainActivity.class);
	}

	/**
	 * 处理后台交互
	 */
	public void handleLearnInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The query is a Learn with flag "public" plus the current window, serialized to JSON
		// under the "topic" key.
		Learn l = new Learn();
		l.setFlag("public");
		l.setCount(count);
		l.setCount_end(count_end);
		map.put("topic", JSON.toJSONString(l));
		Net.RequestPost("http://203.0.113.10:8080/feiwa/learn/query_learn_info16.do", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A null, empty, "[]" or failure-marker reply adds nothing. Otherwise the parsed
				// page is appended to learn_net and saved with insert-or-replace, so stored rows
				// with the same key are overwritten rather than duplicated.
				if (response != null && !response.equals("") && !response.equals("[]") && !response.equals("com.youhuaspace.failure")) {
					List<Learn> new_list = JSON.parseArray(response, Learn.class);
					learn_net.addAll(new_list);
					// 数据库存
					learnDao.insertOrReplaceInTx(new_list);
					if (!learn_net.isEmpty()) {
						adapter.notifyDataSetChanged();
					} else {
						empty.setVisibility(View.VISIBLE);
					}
				} else {
					// With no new data, the empty view shows only if nothing was loaded before. A
					// failed later page therefore keeps the existing rows visible.
					empty.setVisibility(learn_net.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	public class LearnAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ImageRequest imageRequest;

		public LearnAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return learn_net.size();
		}

		public Object getItem(int position) {
			return learn_net.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_lv_icon_text2, null);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
				viewHolder.tvMsg = (TextView) convertView.findViewById(R.id.msg);
				viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(learn_net.get(position).getName_() + "");
			viewHolder.tvMsg.setText(learn_net.get(position).getContent() + "");
			// The placeholder is set first so a recycled row does not keep the previous item's
			// icon while the new one loads.
			viewHolder.iconImage.setImageResource(R.drawable.empty_photo);
			final String url = learn_net.get(position).getLogo_url_normal();
			// Tagging the ImageView with this row's URL lets each callback check that the view
			// still belongs to the row. If the view was rebound from item A to item B, A's late
			// bitmap is dropped because the tag now holds B's URL.
			viewHolder.iconImage.setTag(url);
			if (!TextUtils.isEmpty(learn_net.get(position).getLogo_url_normal())) {
				// Width and height limits of 0 ask Volley for the image without downscaling.
				// RGB_565 uses two bytes per pixel. The result is passed through IO.toRoundBitmap
				// before display.
				imageRequest = new ImageRequest(learn_net.get(position).getLogo_url_normal(), new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						if (url.equals(viewHolder.iconImage.getTag()))
							viewHolder.iconImage.setImageBitmap(IO.toRoundBitmap(response));
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (url.equals(viewHolder.iconImage.getTag()))
							viewHolder.iconImage.setImageResource(R.drawable.empty_photo);
					}
				});
				requestQueue.add(imageRequest);
			} else {
				viewHolder.iconImage.setImageResource(R.drawable.empty_photo);
			}
			return convertView;
		}
	}
}
