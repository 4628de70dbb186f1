/*
 * Lists the single-choice questions of the bank held in MyApp.learn, and lets the user add
 * questions or edit their own. Each onResume posts a query with that bank's id, count 0 and
 * count_end 1000. A JSON array reply replaces singleChoices and installs a fresh
 * SingleChoiceAdapter; an empty or failure reply leaves the old list untouched. Before opening
 * LearnAddActivity the code sets the shared MyApp.learn_what to "add" or "update", and for an
 * update also puts the chosen question in MyApp.update_learn.
 */
package com.brisaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.controller.MyChoiceDialog;
import com.brisaria.db.Learn;
import com.brisaria.domain.SingleChoice;
import com.brisaria.feiti.R;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 题库 MyApp.learn 的题目；可添加题目，自己出的题可修改 */
public class LearnFeedActivity extends BaseActivity {
	/**
	 * These three id arrays run parallel to options A to E, so index i of each names the row, text
	 * and divider of the same option. They must keep length five to match the options array built
	 * in getView.
	 */
	private static final int[] CHOICES = { R.id.choice1, R.id.choice2, R.id.choice3, R.id.choice4, R.id.choice5 };
	private static final int[] TEXTS = { R.id.choice1_text, R.id.choice2_text, R.id.choice3_text, R.id.choice4_text, R.id.choice5_text };
	private static final int[] LINES = { R.id.choice1_line, R.id.choice2_line, R.id.choice3_line, R.id.choice4_line, R.id.choice5_line };

	private ListView lv;
	private View empty;
	private List<SingleChoice> singleChoices = new ArrayList<SingleChoice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_feed);
		((TextView) findViewById(R.id.title)).setText(MyApp.learn.getName_());
		lv = (ListView) findViewById(R.id.lv);
		empty = findViewById(R.id.empty);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the list after a question is added or
		// edited in LearnAddActivity.
		handleFeed();
	}

	private void handleFeed() {
		HashMap<String, String> params = new HashMap<String, String>();
		Learn learn = new Learn();
		learn.setId(MyApp.learn.getId());
		learn.setCount(0);
		// The range 0 to 1000 is sent as the bank's count and count_end in this single request; no
		// further page is ever asked for.
		learn.setCount_end(1000);
		params.put("learn", JSON.toJSONString(learn));
		Net.RequestPost("http://203.0.113.10:8080/feiwa/learn/query_single_choice.do", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// On an empty or failure reply the previous list, adapter and empty view stay as
				// they were.
				if (response.equals("") || response.equals("com.youhuaspace.failure")) {
					return;
				}
				singleChoices = JSON.parseArray(response, SingleChoice.class);
				// The placeholder is visible only when the parsed array has no questions.
				empty.setVisibility(singleChoices.isEmpty() ? View.VISIBLE : View.GONE);
				lv.setAdapter(new SingleChoiceAdapter());
			}
		});
	}

	/** 添加题目 */
	public void add(View v) {
		MyApp.learn_what = "add";
		startActivity(new Intent(this, LearnAddActivity.class));
	}

	public void back(View v) {
		finish();
	}

	private class SingleChoiceAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is set again on each call, not only when the
			// row is first inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_lv_single_choice, parent, false);
			}
			final SingleChoice sc = singleChoices.get(position);
			((TextView) convertView.findViewById(R.id.title)).setText(sc.getTitle());
			String[] options = { sc.getA(), sc.getB(), sc.getC(), sc.getD(), sc.getE() };
			for (int i = 0; i < options.length; i++) {
				// An option that is null or "" hides both its row and its divider. For example, a
				// question with only A to C filled shows three rows and hides D and E.
				int visibility = options[i] == null || "".equals(options[i]) ? View.GONE : View.VISIBLE;
				((TextView) convertView.findViewById(TEXTS[i])).setText(options[i]);
				convertView.findViewById(CHOICES[i]).setVisibility(visibility);
				convertView.findViewById(LINES[i]).setVisibility(visibility);
			}
			((TextView) convertView.findViewById(R.id.right)).setText("答案：" + (sc.getRight_() == null ? "暂无" : sc.getRight_().toUpperCase()));
			((TextView) convertView.findViewById(R.id.why)).setText("解析：" + (sc.getWhy() == null ? "暂无" : sc.getWhy()));

			View more = convertView.findViewById(R.id.more);
			// The edit button appears only when the question's user_id equals the logged-in
			// user_id from SPCache; a null user_id counts as someone else's.
			boolean mine = sc.getUser_id() != null && sc.getUser_id().equals(SPCache.getString(LearnFeedActivity.this, "feiti", "user_id"));
			more.setVisibility(mine ? View.VISIBLE : View.GONE);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyChoiceDialog.showListChoieDialog2(LearnFeedActivity.this, new String[] { "修改" }, new MyChoiceDialog.ChoiceDialogCallback() {
						@Override
						public void getChoiceResult(String choice_result) {
							// The dialog offers a single item, so any choice means edit. These
							// shared statics tell LearnAddActivity which question to change.
							MyApp.learn_what = "update";
							MyApp.update_learn = sc;
							startActivity(new Intent(LearnFeedActivity.this, LearnAddActivity.class));
						}
					});
				}
			});
			return convertView;
		}
	}
}
