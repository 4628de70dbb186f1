/*
 * Lists every stored search key from the local database. onCreate loads all Key rows once through
 * the DAO from MyApp's session into key_list, which KeyAdapter reads directly for its count, items
 * and row views. The list is not reloaded while the screen stays open. Both the back button view
 * and the system back key open MainActivity and close this screen.
 */
package com.brisaria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisaria.db.Key;
import com.brisaria.db.KeyDao;
import com.brisaria.feiti.R;
import com.brisaria.utils.IO;

import java.util.List;

public class SearchRecordActivity extends BaseActivity
{
	private KeyDao keyDao;
	private List<Key> key_list;

	private ListView lv;
	private KeyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_record);
		
		/* 版本适配 */
		RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		RelativeLayout top_bar2 = (RelativeLayout) findViewById(R.id.top_bar2);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			top_bar.setVisibility(View.GONE);
		}
		else
		{
			top_bar2.setVisibility(View.GONE);
		}
		lv = (ListView) findViewById(R.id.lv);
		keyDao = MyApp.getDaoSession().getKeyDao();
		// Must be loaded before setAdapter, since the adapter reads key_list for its count right
		// away.
		key_list = keyDao.loadAll();
		adapter = new KeyAdapter(this);
		lv.setAdapter(adapter);
	}

	public void back(View v)
	{
		go(MainActivity.class);
	}
	
	@Override
	public void onBackPressed()
	{
		go(MainActivity.class);
		// go has already started MainActivity and finished; the default back handling then runs on
		// the finishing activity.
		super.onBackPressed();
	}

	private void go(Class clazz)
	{
		startActivity(new Intent(this, clazz));
		finish();
	}

	public class KeyAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;

		public KeyAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return key_list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return key_list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Rows have no stable ids, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh = null;
			// A recycled row reuses the holder stored in its tag, so its child views are looked up
			// only when the row is first inflated.
			if (convertView == null)
			{
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_lv_icon_text, null);
				vh.icon = (ImageView) convertView.findViewById(R.id.icon);
				vh.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder) convertView.getTag();
			}
			
			vh.text.setText(key_list.get(position).getKey1());
			String path = key_list.get(position).getLogo_url();
			// 只有logo_url是SD卡上的本地路径时才从文件读取图标
			if(path != null && path.startsWith(IO.getSDPath())){
				vh.icon.setImageBitmap(BitmapFactory.decodeFile(path));
			}else{
				// Clearing the icon keeps a recycled row from showing the previous row's image.
				vh.icon.setImageDrawable(null);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's icon and text views in the row's tag for reuse when the row is recycled.
	 */
	public class ViewHolder
	{
		ImageView icon;
		TextView text;
	}
}
