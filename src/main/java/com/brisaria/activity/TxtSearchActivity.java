/*
 * Text search for questions. search reads the query, and loadTopic builds a Key with the text
 * split into two parts, stores it through KeyDao and posts it as JSON. The returned list replaces
 * singleChoices and is shown through a new SingleChoiceAdapter. The adapter reads the activity's
 * singleChoices field directly, so the list and the adapter share that state. search_result_tip is
 * hidden at each search and shown again when the response is empty, is a failure marker or parses
 * to an empty list.
 */
package com.brisaria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.controller.ListViewNoScroll;
import com.brisaria.db.Key;
import com.brisaria.db.KeyDao;
import com.brisaria.domain.SingleChoice;
import com.brisaria.feiti.R;
import com.brisaria.utils.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TxtSearchActivity extends BaseActivity {
	private TextView search_result_tip;
	private ListViewNoScroll lv;
	private SingleChoiceAdapter adapter;
	/**
	 * Starts empty so the adapter's getCount works before any result arrives. It is replaced
	 * whole, never appended to, when a non-empty response arrives.
	 */
	private List<SingleChoice> singleChoices;
	private EditText search_txt;
	/**
	 * The last submitted query, read by loadTopic. It is set on every search call, even when
	 * empty.
	 */
	private String textResult;
	private KeyDao keyDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_txt_search);

		RelativeLayout top_bar=(RelativeLayout)findViewById(R.id.top_bar);
		RelativeLayout top_bar2=(RelativeLayout)findViewById(R.id.top_bar2);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			top_bar.setVisibility(View.GONE);
		}else{
			top_bar2.setVisibility(View.GONE);
		}
		singleChoices=new ArrayList<SingleChoice>();
		lv=(ListViewNoScroll)findViewById(R.id.lv);
		search_result_tip=(TextView)findViewById(R.id.search_result_tip);
		search_txt=(EditText)findViewById(R.id.search_txt);
		keyDao=MyApp.getDaoSession().getKeyDao();
		
	}

	public void search(View v){
		search_result_tip.setVisibility(View.GONE);
		textResult=search_txt.getText().toString();
		// An empty query sends nothing, and the tip stays hidden.
		if(!("".equals(textResult))){
			loadTopic();
		}		
	}

	private void loadTopic() {
		HashMap<String, String> map = new HashMap<String, String>();
		Key key=new Key();
		// Every search sends the same fixed range, count 0 to count_end 10.
		key.setCount(0);
		key.setCount_end(10);
		key.setKey1(textResult);
		key.setState("txt");
		// key2 and key3 split the query. More than three characters gives the first three and the
		// rest ("abcdef" becomes "abc" and "def"). One character is used twice. Two characters
		// give one each ("ab" becomes "a" and "b"). Three give the first and the last two ("abc"
		// becomes "a" and "bc").
		if(textResult.length()>3){
			key.setKey2(textResult.substring(0, 3));
			key.setKey3(textResult.substring(3, textResult.length()));
		}else if(textResult.length()==1){
			key.setKey2(textResult);
			key.setKey3(textResult);
		}else if(textResult.length()==2){
			key.setKey2(textResult.substring(0, 1));
			key.setKey3(textResult.substring(1, 2));
		}else if(textResult.length()==3){
			key.setKey2(textResult.substring(0, 1));
			key.setKey3(textResult.substring(1, 3));
		}
		// The Key is saved locally before the request, so it is stored even when the request
		// fails. insertOrReplace overwrites a row with the same primary key instead of adding
		// another.
		keyDao.insertOrReplace(key);
		map.put("key", JSON.toJSONString(key));
		Net.RequestPost("http://203.0.113.10:8080/app/learn/query_topic.do", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// A rejected response only shows the tip. The adapter is not reset, so results
				// from an earlier search stay listed.
				if(s==null || s.equals("") || s.equals("[]") || s.equals("com.youhuaspace.failure")){
					search_result_tip.setVisibility(View.VISIBLE);
					return;
				}else{
					// On each success a new adapter is built and set instead of calling refresh,
					// so the list redraws from the replaced singleChoices.
					List<SingleChoice> temp=JSON.parseArray(s, SingleChoice.class);
					if(!temp.isEmpty()){
						singleChoices=temp;
						adapter=new SingleChoiceAdapter(TxtSearchActivity.this);
						lv.setAdapter(adapter);
					}else{
						search_result_tip.setVisibility(View.VISIBLE);
					}
				}
			}
		});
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
	
	public void back(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	private void go(Class<?> cls){
		startActivity(new Intent(TxtSearchActivity.this, cls));
		finish();
	}

	/**
	 * Caches a row's views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder{
		TextView tvTitle;
		View lineA;
		TextView tvA;
		View lineB;
		TextView tvB;
		View lineC;
		TextView tvC;
		View lineD;
		TextView tvD;
		View lineE;
		TextView tvE;
		
		TextView tvRight;
		TextView tvWhy;
		LinearLayout layoutA;
		LinearLayout layoutB;
		LinearLayout layoutC;
		LinearLayout layoutD;
		LinearLayout layoutE;
	}

	/**
	 * Reads the outer singleChoices on every call, so getCount and getItem reflect whichever list
	 * was assigned last. refresh only notifies observers.
	 */
	public class SingleChoiceAdapter extends BaseAdapter{
		private LayoutInflater inflater;

		public SingleChoiceAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		public void refresh(){
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated and its views cached in the tag only the first time; recycled rows
			// reuse that tag.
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
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			//标题
			holder.tvTitle.setText(singleChoices.get(position).getTitle()+"");
			//A
			holder.tvA.setText(singleChoices.get(position).getA()+"");
			//B
			holder.tvB.setText(singleChoices.get(position).getB()+"");
			//C
			String C =singleChoices.get(position).getC();
			// Options C to E are optional: a null or empty value hides both the row and its
			// divider line. Recycled rows keep their old visibility, so each branch sets both
			// states explicitly.
			if (C!=null&!"".equals(C)) {
				holder.tvC.setText(C);
				holder.layoutC.setVisibility(View.VISIBLE);
				holder.lineC.setVisibility(View.VISIBLE);
			}else{
				holder.layoutC.setVisibility(View.GONE);
				holder.lineC.setVisibility(View.GONE);
			}
			//D
			String D =singleChoices.get(position).getD();
			if (D!=null&!"".equals(D)) {
				holder.tvD.setText(D);
				holder.layoutD.setVisibility(View.VISIBLE);
				holder.lineD.setVisibility(View.VISIBLE);
			}else{
				holder.layoutD.setVisibility(View.GONE);
				holder.lineD.setVisibility(View.GONE);
			}
			//E
			String E=singleChoices.get(position).getE();
			if (E!=null&!"".equals(E)) {
				holder.tvE.setText(E);
				holder.layoutE.setVisibility(View.VISIBLE);
				holder.lineE.setVisibility(View.VISIBLE);
			}else{
				holder.layoutE.setVisibility(View.GONE);
				holder.lineE.setVisibility(View.GONE);
			}
			
			//答案
			String right =singleChoices.get(position).getRight_();
			// A missing answer shows the placeholder instead; a present one is upper-cased, so "a"
			// shows as "A".
			holder.tvRight.setText("答案："+(right == null ? "暂无" : right.toUpperCase()));
			
			//解析
			String why =singleChoices.get(position).getWhy();
			// Uses the same placeholder pattern as the answer, without changing case.
			if (why==null) {
				holder.tvWhy.setText("解析：暂无");
			}else{
				holder.tvWhy.setText("解析："+why);
			}

			return convertView;
		}
	}
	
}
