/*
 * Shows a paged list of public topics from the server, ten rows at a time, and opens a topic's
 * feed when a row is tapped. onCreate sets up the shared layout, the pull-up list and its adapter,
 * then calls handleLearnInfo for the first page. Each pull to the bottom moves the count/count_end
 * window forward and calls it again. Replies are appended to learn_net, which the adapter reads
 * directly, so the list and the adapter share that one list. Row icons load through the activity's
 * Volley queue, which is stopped in onDestroy.
 */
package com.brisaria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.brisaria.db.Learn;
import com.brisaria.feiti.R;
import com.brisaria.utils.IO;
import com.brisaria.utils.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllTopicActivity extends BaseActivity {
	
	private RequestQueue requestQueue;
	/**
	 * Every topic received so far, in arrival order. Pages are appended and never replaced, and
	 * row positions index straight into this list.
	 */
	private List<Learn> learn_net = new ArrayList<Learn>(); // 网络所有
	/**
	 * Start and end of the window sent to the server. They begin at 0 and 10 and move forward
	 * together by ten.
	 */
	private int count = 0;
	private int count_end = 10;
	private ListViewPullUp lv;
	private LearnAdapter adapter;
	private RelativeLayout empty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_learn);
		
		// 与题库页共用布局：显示带返回的 top_bar，隐藏题库页自己的 top_bar2
		RelativeLayout rl =  (RelativeLayout) findViewById(R.id.top_bar);
		RelativeLayout rl2 =  (RelativeLayout) findViewById(R.id.top_bar2);
		rl.setVisibility(View.VISIBLE);
		rl2.setVisibility(View.GONE);
		requestQueue = Volley.newRequestQueue(this);
		empty = (RelativeLayout) findViewById(R.id.empty);
		
		adapter = new LearnAdapter(this);
		//listview上拉加载
		lv = (ListViewPullUp) findViewById(R.id.lv);
		lv.initBottomView();
		
		//listviewpullup回调方法
		lv.setListViewPullUpCallBack(new ListViewPullUp.ListViewPullUpCallBack() {
			
			@Override
			public void scrollBottomState() {
				// Slides the window forward by one page. After the first page of 0–10, the next
				// request asks for 10–20.
				count = count_end;
				count_end += 10;
				handleLearnInfo(); 
			}
		});
		
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hands the tapped topic to the next screen through a static field on MyApp, not
				// through the intent.
				MyApp.learn = learn_net.get(position);
				go(LearnFeedActivity.class);
			}
		});
		
		handleLearnInfo();
		
	}
	
	/**
	 * Requests one page for the current count/count_end window. The reply is handled later on the
	 * listener, which adds to learn_net rather than replacing it.
	 */
	public void handleLearnInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		Learn l = new Learn();
		l.setFlag("public");
		l.setCount(count);
		l.setCount_end(count_end);
		params.put("topic", JSON.toJSONString(l));
		Net.RequestPost("http://203.0.113.10:8080/feiwa/learn/query_learn_info16.do", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// An empty, "[]" or failure reply ends loading. The empty view appears only when
				// nothing at all has loaded, so running past the last page keeps the existing rows
				// visible.
				if(response == null || response.equals("") || response.equals("[]") || response.equals("com.youhuaspace.failure")) {
					empty.setVisibility(learn_net.isEmpty() ? View.VISIBLE : View.GONE);
					return;
				}
				List<Learn> list = JSON.parseArray(response, Learn.class);
				learn_net.addAll(list);
				// Refreshes the list when anything has loaded; otherwise it falls back to the
				// empty view.
				if(!learn_net.isEmpty()) {
					adapter.notifyDataSetChanged();
				} else {
					empty.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public void back(View v) {
		go(MainActivity.class);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
	
	@Override
	public void onBackPressed() {
		go(MainActivity.class);
		super.onBackPressed();
	}
	
	/**
	 * Starts the given screen and finishes this one, so this activity is not left behind on the
	 * back stack.
	 */
	private void go(Class c) {
		Intent intent = new Intent(this, c);
		startActivity(intent);
		this.finish();
	}
	
	public static class ViewHolder {
		TextView tvName, tvMsg;
		ImageView iconImage;
	}
	
	/**
	 * Reads learn_net live, so a notifyDataSetChanged call after each append is enough to show the
	 * new rows.
	 */
	public class LearnAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private ImageRequest imageRequest;
		
		public LearnAdapter(Context ctx) {
			inflater= LayoutInflater.from(ctx);
		}
		
		@Override
		public int getCount() {
			return learn_net.size();
		}

		@Override
		public Object getItem(int position) {
			return learn_net.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Only fresh rows are inflated and have their views looked up. Recycled rows reuse the
			// ViewHolder kept in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_lv_icon_text2, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.name);
				holder.tvMsg = (TextView) convertView.findViewById(R.id.msg);
				holder.iconImage = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}	
			holder.tvName.setText(learn_net.get(position).getName_()+"");
			holder.tvMsg.setText(learn_net.get(position).getContent()+"");
			
            // Resets the icon to the placeholder first, so a recycled row never shows the previous
            // topic's logo while the new one downloads.
            holder.iconImage.setImageResource(R.drawable.empty_photo);
            final String url = learn_net.get(position).getLogo_url_normal();
            // The tag records which URL this row wants now. Both callbacks below compare against
            // it, so a late reply for a row since reused by another topic is ignored.
            holder.iconImage.setTag(url);
			if(!TextUtils.isEmpty(learn_net.get(position).getLogo_url_normal())) {
				// A width and height of 0 ask Volley for the image without resizing, decoded as
				// RGB_565 at two bytes per pixel. The bitmap is rounded before it is shown.
				imageRequest = new ImageRequest(learn_net.get(position).getLogo_url_normal(),   
                        new Response.Listener<Bitmap>() { 
                            @Override  
                            public void onResponse(Bitmap bm) {
                                if(url.equals(holder.iconImage.getTag()))
                                    holder.iconImage.setImageBitmap(IO.toRoundBitmap(bm));
                            } 
                        }, 0, 0, Bitmap.Config.RGB_565,  
                        new Response.ErrorListener() {  
                             @Override  
                             public void onErrorResponse(VolleyError error) {
                            	 if(url.equals(holder.iconImage.getTag()))
                            	     holder.iconImage.setImageResource(R.drawable.empty_photo);
                             }  
                        });  
				requestQueue.add(imageRequest);
			} else {
				holder.iconImage.setImageResource(R.drawable.empty_photo);
			}
			return convertView;
		}
		
	}
	
}
