/*
 * Shows the user's coin balance and a list of coin records, with buttons that open the buy,
 * exchange and event screens. onCreate wires the views and starts with an empty records list. Each
 * onResume refreshes the balance text from the app-wide MyApp.feiwamoney and hides the exchange
 * button once MyApp.event holds the value FeibiGetActivity writes. It then posts the stored
 * user_id to the server. A non-empty JSON array of Record replaces the records field in reversed
 * order, and a fresh RecordAdapter reads that field directly for every row, so the field and the
 * adapter must change together.
 */
package com.brisaria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.controller.ListViewNoScroll;
import com.brisaria.domain.Record;
import com.brisaria.feiti.R;
import com.brisaria.utils.Datetime;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FeibiActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Read directly by RecordAdapter for count, items and row text; it starts empty and is only
	 * replaced by a non-empty server response.
	 */
	private List<Record> records ;
	private TextView tv;
	private LinearLayout button2,button3,button5;
	private ListViewNoScroll lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feibi);
		RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		RelativeLayout top_bar2 = (RelativeLayout) findViewById(R.id.top_bar2);
		// Exactly one of the two top bars stays visible: on KitKat (API 19) and later top_bar is
		// hidden and top_bar2 shows, and below it the reverse.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			 top_bar.setVisibility(View.GONE);
		}else{
			top_bar2.setVisibility(View.GONE);
		}
		
		tv = (TextView)findViewById(R.id.button1_tv);
		
		button2 = (LinearLayout)findViewById(R.id.button2);
		button3 = (LinearLayout)findViewById(R.id.button3);
		button5 = (LinearLayout)findViewById(R.id.button5);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button5.setOnClickListener(this);
		lv = (ListViewNoScroll)findViewById(R.id.lv);
		records = new ArrayList<Record>();
	}
	
    /**
     * Sends a Record that carries only the cached user_id, serialized with fastjson under the form
     * key "r".
     */
    private void handleDynamic() {
    	HashMap<String, String> map = new HashMap<String, String>();
		
		Record r = new Record();
		String user_id = SPCache.getString(FeibiActivity.this, "feiti", "user_id");
		r.setUser_id(user_id);
		
		String json = JSON.toJSONString(r);
		map.put("r", json);
		Net.RequestPost("http://203.0.113.10:8080/feiwa/user/query_dynamic.do", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Null, empty and the server's failure marker are all ignored, so any list already
				// on screen stays as it was.
				if(response != null && !response.equals("") && !response.equals("com.youhuaspace.failure")){
			    	List<Record> recordList = JSON.parseArray(response, Record.class);
			    	// An empty array also leaves the old list; otherwise the server order is
			    	// reversed, e.g. [A, B, C] is shown as C, B, A.
			    	if (!recordList.isEmpty()) {
						records = recordList;
						Collections.reverse(records);//反转排列顺序
						// A new adapter is built on every successful response, and since
						// handleDynamic runs on each resume, the list is rebuilt each time the
						// screen returns; item clicks do nothing.
						lv.setAdapter(new RecordAdapter(FeibiActivity.this));
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							}
						});
					}  				    	
				}
			}
		});
	}
	
	
	/**
	 * Holds the three child views of a row so that a recycled row skips the findViewById lookups;
	 * it is stored as the row's tag.
	 */
	public static class ViewHolder {
    	TextView tvDatetime;
    	TextView tvContent;
    	ImageView icon;
	}
    
	public class RecordAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		public RecordAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}
		
		public void refresh(){
			notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A null convertView means there is no recycled row to reuse, so one is inflated and
			// tagged; otherwise the holder comes back from the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				
				convertView = inflater.inflate(R.layout.item_lv_icon_text2, null);
				vh.tvDatetime = (TextView) convertView.findViewById(R.id.msg);
				vh.tvContent = (TextView) convertView.findViewById(R.id.name);
				vh.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			// Only these four exact content strings set an icon; any other content leaves the icon
			// as the row already had it.
			String content = records.get(position).getContent();
			if (content.equals("通过积分兑换了")){
				vh.icon.setImageResource(R.drawable.exchange_feibi);
			}
			if (content.equals("通过邀请码兑换了")){
				vh.icon.setImageResource(R.drawable.exchange_feibi);
			}
			if (content.equals("充值了")){
				vh.icon.setImageResource(R.drawable.buy_feibi);
			}
			if (content.equals("充值会员使用了")){
				vh.icon.setImageResource(R.drawable.buy_vip);
			}
			vh.tvDatetime.setText(Datetime.getTimeInfo(records.get(position).getDatetime())+"");
			// Row text is the content, then the record's number, then a fixed suffix, e.g. number
			// 5 puts "5" between the content and the suffix.
			vh.tvContent.setText(content+records.get(position).getNumber()+"个飞币");
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, because records carry no id that the adapter uses.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public int getCount() {
			return records.size();
		}
	}	

	@Override
	public void onClick(View view) {
		// Each of the three buttons opens one screen through go; any other id is ignored.
		switch (view.getId()) {
		case R.id.button2:
			go(FeibiBuyActivity.class);
			break;
		case R.id.button3:
			go(FeibiGetActivity.class);
			break;
		case R.id.button5:
			go(Event1Activity.class);
			break;
		default:
			break;
		}

	}

	private void go(Class c) {
		Intent it = new Intent(FeibiActivity.this, c);
		startActivity(it);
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
		// The balance is read again on every resume, so amounts that the buy and exchange screens
		// add to MyApp.feiwamoney show up on return.
		tv.setText(MyApp.feiwamoney+"");
		// The event value checked here is the one FeibiGetActivity sets after a successful
		// exchange, so the exchange button stays hidden from then on.
		if (MyApp.event!= null && MyApp.event.equals("201510;")){
			button3.setVisibility(View.GONE);
		}
		handleDynamic();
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
	@Override
	public void onBackPressed() {
		finish();
	}
	public void back(View v){		
		finish();
	}
}
