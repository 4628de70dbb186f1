/*
 * Shows the user's collected single-choice questions, lets them answer each one inline, and lets
 * them remove a question from the collection. Each onResume calls handleFeed, which fetches the
 * collection, reverses it into singleChoices and attaches a new SingleChoiceAdapter. That adapter
 * reads singleChoices directly. Tapping an option calls toast(): the first correct answer per
 * question id is recorded in the preference cache and awards a point through updateUserInfo(). The
 * row menu calls updateCollectionInfo(), which drops the item from the shared list once the server
 * confirms.
 */
package com.brisaria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.controller.MyChoiceDialog;
import com.brisaria.controller.MyTextDialog;
import com.brisaria.controller.MyToast;
import com.brisaria.db.Learn;
import com.brisaria.domain.SingleChoice;
import com.brisaria.domain.User;
import com.brisaria.feiti.R;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
* 学习收藏
*/
public class LearnCollectionActivity extends BaseActivity{
	private ListView lv;
	private RelativeLayout empty;
	/**
	 * Replaced wholesale by each non-empty fetch. The adapter and every row listener read this
	 * field at call time, so they always see the current list.
	 */
	private List<SingleChoice> singleChoices;
	/**
	 * Null until the first non-empty fetch. It is only used from row actions, which exist only
	 * after it has been created.
	 */
	private SingleChoiceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_learn_collection);
		
        RelativeLayout topBar2 = (RelativeLayout) this.findViewById(R.id.top_bar2);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) topBar2.setVisibility(View.GONE);

		lv = (ListView) findViewById(R.id.lv);
		empty = (RelativeLayout) findViewById(R.id.empty);

		singleChoices = new ArrayList<SingleChoice>();
	}

	@Override
	protected void onResume() {
		// Refetches on every resume, so the list reflects collection changes made on other
		// screens.
		handleFeed();
		super.onResume();
	}

	/**
	 * Opens activity c without closing this one.
	 */
	private void go(Class c) {
		startActivity(new Intent(LearnCollectionActivity.this, c));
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
	 * 获取数据
	 */
	private void handleFeed() {
		HashMap<String, String> params = new HashMap<String, String>();
		Learn learn = new Learn();

		learn.setCount(0);
		learn.setCount_end(1000);
		learn.setUser_id(SPCache.getString(LearnCollectionActivity.this, "feiti", "user_id"));
		// The Learn query object is sent as JSON under the key "learn".
		params.put("learn",JSON.toJSONString(learn));
		
		Net.RequestPost("http://203.0.113.10:8080/feiwa/learn/query_learn_collection.do", params, new Response.Listener<String>() {
			public void onResponse(String response) {
				try {

					List<SingleChoice> temp = new ArrayList<SingleChoice>();
					// A literal "[]" is also treated as empty. Parse errors are caught and
					// printed, and they leave the current list untouched.
					if(response ==null || response.equals("") || response.equals("[]") || response.equals("com.youhuaspace.failure")){
						empty.setVisibility(View.VISIBLE);
					}else{
						temp = JSON.parseArray(response,SingleChoice.class);
						if(!temp.isEmpty()){
							empty.setVisibility(View.GONE);
							singleChoices = temp;
							// Reverses the server's order, so a reply of [q1, q2, q3] is displayed
							// as q3, q2, q1.
							Collections.reverse(singleChoices);
		
							// A new adapter is built and attached on each successful load.
							adapter = new SingleChoiceAdapter(LearnCollectionActivity.this);
	
							lv.setAdapter(adapter);

							// Row clicks do nothing; answering happens through the option layouts
							// inside each row.
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
								}
							});
						}else{
							// Only the empty view is shown here; the previous list and adapter
							// stay as they were.
							empty.setVisibility(View.VISIBLE);
						}
					}

				} catch (Exception e) {
				e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 根据答案判断正确与否，并显示提示信息
	 * @param right
	 * @param r
	 * @param tvWhy
	 * @param id
	 */
	private void toast(String right,final String r,TextView tvWhy,final Long id){
		if(right.equals(r)){
			if(SPCache.getBoolean(LearnCollectionActivity.this, "feiti", "" + id)){
				MyToast.makeImgAndTextToast(LearnCollectionActivity.this, R.drawable.score, "正确！已加分", Toast.LENGTH_LONG).show();
			}else{
				SPCache.set(LearnCollectionActivity.this, "feiti", "" + id, true);
				MyToast.makeImgAndTextToast(LearnCollectionActivity.this, R.drawable.score, "正确！学习积分+1", Toast.LENGTH_LONG).show();
				//更新用户信息
				updateUserInfo();
			}
		}else{
			MyTextDialog.showOkDialog(LearnCollectionActivity.this, "答错，正确答案是 " + right, tvWhy.getText().toString(), null);
		}
	}
	
	/**
	 * 更新用户信息：学习积分
	 */
	public void updateUserInfo(){
		// Raises the learning score by one. It reads the cached "number1", stores and sends value
		// + 1; for example, 5 becomes 6 both locally and in the request. The local value is
		// written before the reply and is not restored if the reply fails; a failed reply only
		// clears MyApp.tab4_isLoad.
		HashMap<String, String> params = new HashMap<String, String>();
		User user = new User();

		user.setUser_id(SPCache.getString(LearnCollectionActivity.this, "feiti", "user_id"));//用户id
		
		Integer a = SPCache.getInt(LearnCollectionActivity.this, "feiti", "number1");
		user.setNumber1(a + 1);
		SPCache.set(LearnCollectionActivity.this, "feiti", "number1", a + 1);
		

		params.put("user",JSON.toJSONString(user));

		//请求数据
		Net.RequestPost("http://203.0.113.10:8080/feiwa/user/update_number1.do", params, new Response.Listener<String>() {

			public void onResponse(String response) {
				if(response ==null || response.equals("") || response.equals("com.youhuaspace.failure")){

					MyApp.tab4_isLoad = false;
				}
	}});
	}

	/**
	 * 取消收藏：状态置为 end，成功后从本地列表移除并刷新 ListView
	 * @param sc
	 */
	public void updateCollectionInfo(final SingleChoice sc){
		// The status is set on the list's own object before the request, so it stays "end" even if
		// the server reply fails.
		sc.setStatus("end");
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("single_choice",JSON.toJSONString(sc));

	    Net.RequestPost("http://203.0.113.10:8080/feiwa/learn/update_learn_collection.do", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Success means a non-null, non-empty reply that is not the failure marker. Only
				// then is the item removed from singleChoices and the list redrawn.
				if(response !=null && (response.equals("com.youhuaspace.failure")==false & "".equals(response)==false)){
					singleChoices.remove(sc);
					adapter.notifyDataSetChanged();

					MyToast.makeTextToast(LearnCollectionActivity.this, "取消成功！", Toast.LENGTH_SHORT).show();
				}else{
					MyToast.makeTextToast(LearnCollectionActivity.this,"服务器繁忙！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	public void back(View v){
		this.finish();
	}
	
	@Override
	public void onBackPressed(){
		this.finish();
	}

	/**
	 * Caches one row's views so that findViewById runs only when a row is first inflated.
	 */
	public static class ViewHolder{
		TextView tvTitle;
		TextView tvA;
		TextView tvB;
		TextView tvC;
		TextView tvD;
		TextView tvE;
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
		Button[] bn = new Button[5];
		ImageView ivMore;
	}

	/**
	 * Binds singleChoices to rows. It reads the outer field on each call instead of keeping its
	 * own copy.
	 */
	public class SingleChoiceAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;

		public SingleChoiceAdapter(Context context)
		{

			inflater = LayoutInflater.from(context);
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
			// The item id is simply the row position.
			return position;
		}

		public void refresh() {
			notifyDataSetChanged();// 更新视图
		}

	    @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	    	final ViewHolder holder;

			// A new row is inflated and its holder stored as the tag. A recycled row gets its
			// holder back from that tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_lv_single_choice, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
				holder.tvA = (TextView) convertView.findViewById(R.id.choice1_text);
				holder.tvB = (TextView) convertView.findViewById(R.id.choice2_text);
				holder.tvC = (TextView) convertView.findViewById(R.id.choice3_text);
				holder.tvD = (TextView) convertView.findViewById(R.id.choice4_text);
				holder.tvE = (TextView) convertView.findViewById(R.id.choice5_text);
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
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvTitle.setText(""+singleChoices.get(position).getTitle());
			holder.tvA.setText("" + singleChoices.get(position).getA());
			holder.tvB.setText("" + singleChoices.get(position).getB());
			String tmp = singleChoices.get(position).getC();
			// Rows C to E are hidden when the text is null or empty. Both branches set visibility
			// because rows are recycled; otherwise a reused row would keep the previous question's
			// visibility.
			if(tmp != null & "".equals(tmp) ==false){
				holder.tvC.setText(tmp);
				holder.layoutC.setVisibility(View.VISIBLE);
				holder.lineC.setVisibility(View.VISIBLE);
			}else{
				holder.layoutC.setVisibility(View.GONE);
				holder.lineC.setVisibility(View.GONE);
			}
			tmp = singleChoices.get(position).getD();
			if(tmp != null & "".equals(tmp) ==false){
				holder.tvD.setText(tmp);
				holder.layoutD.setVisibility(View.VISIBLE);
				holder.lineD.setVisibility(View.VISIBLE);
			}else{
				holder.layoutD.setVisibility(View.GONE);
				holder.lineD.setVisibility(View.GONE);
			}
			tmp = singleChoices.get(position).getE();
			if(tmp != null & "".equals(tmp) ==false){
				holder.tvE.setText(tmp);
				holder.layoutE.setVisibility(View.VISIBLE);
				holder.lineE.setVisibility(View.VISIBLE);
			}else{
				holder.layoutE.setVisibility(View.GONE);
				holder.lineE.setVisibility(View.GONE);
			}
			tmp = singleChoices.get(position).getWhy();
			// Only null gets the placeholder text; an empty string shows the label with nothing
			// after it.
			if(tmp == null){
				holder.tvWhy.setText("解析：暂无");
			}else{
				holder.tvWhy.setText("解析：" + tmp);
			}

			// Listeners are set again on every bind and capture the final position. Each one looks
			// up the item at click time, so a recycled row acts on its current question.
			holder.layoutA.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toast(singleChoices.get(position).getRight_(), "a",holder.tvWhy,singleChoices.get(position).getId());
				}
			});
			holder.layoutB.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toast(singleChoices.get(position).getRight_(), "b",holder.tvWhy,singleChoices.get(position).getId());
				}
			});
			holder.layoutC.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toast(singleChoices.get(position).getRight_(), "c",holder.tvWhy,singleChoices.get(position).getId());
				}
			});
			holder.layoutD.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toast(singleChoices.get(position).getRight_(), "d",holder.tvWhy,singleChoices.get(position).getId());
				}
			});
			holder.layoutE.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toast(singleChoices.get(position).getRight_(), "e",holder.tvWhy,singleChoices.get(position).getId());
				}
			});
			// The menu has a single entry, and only that entry triggers removal.
			final String[] array = {"取消收藏"};
			holder.ivMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyChoiceDialog.showListChoieDialog2(LearnCollectionActivity.this,
							array, new MyChoiceDialog.ChoiceDialogCallback() {

								@Override
								public void getChoiceResult(
										String choice_result) {
									if (choice_result.equals("取消收藏")) {
										// Passes the list's own instance, so the status change and
										// the later remove() act on the same object.
										updateCollectionInfo(singleChoices.get(position));
									}
								}
							});
				}
			});
			return convertView;
		}

	}
}
