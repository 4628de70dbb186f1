/*
 * Sends form POSTs and loads images through one Volley RequestQueue, kept in a static field and
 * created on first use. RequestPost can redirect every request to another server named by a system
 * property while keeping the path, and it reports network failures through the same listener as
 * replies. downloadImage caches images on external storage under the MD5 of their URL and serves
 * later calls from that file unless told to fetch again. checkNetwork asks the system for the
 * active network only.
 */
package com.brisaria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brisaria.activity.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Net {
	/**
	 * Shared by every request this class makes; it is built once and then reused.
	 */
	private static RequestQueue queue;

	public interface ImageCallback {
		void getImage(Bitmap bitmap);
	}

	private static RequestQueue getQueue(Context context) {
		if (queue == null) {
			// Using the application context keeps the long-lived queue from holding on to an
			// activity.
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}

	/**
	 * 表单 POST，应答交给 listener；网络出错时交给它 "com.youhuaspace.failure"。
	 * 系统属性 feiti.backend（如 http://127.0.0.1:8080）设置时，请求发到那台服务器的同一路径。
	 */
	public static void RequestPost(String url, final HashMap<String, String> params, final Response.Listener<String> listener) {
		String backend = System.getProperty("feiti.backend");
		if (backend != null) {
			url = backend + url.replaceFirst("^\\w+://[^/]+", "");
		}
		getQueue(MyApp.context).add(new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error details are dropped, so callers see only the fixed marker string and
				// could not tell it apart from a real reply with the same text.
				listener.onResponse("com.youhuaspace.failure");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley builds the form body from this map, and the caller's map is sent as it
				// is.
				return params;
			}
		});
	}

	/** 是否联网 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A missing active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 下载图片交给 callback。save 为真时存到 SD 卡的 dir 目录；forceNew 为假且已存过时直接读本地的。
	 */
	public static void downloadImage(Context context, String url, String dir, final boolean save, boolean forceNew,
			final ImageCallback callback) {
		// A null or empty URL returns without calling the callback, so callers must not wait on
		// it.
		if (url == null || "".equals(url)) {
			return;
		}
		// The MD5 of the URL names the file, so the same URL always maps to the same cache file in
		// dir.
		final File file = new File(IO.getSDPath() + dir, Guard.getResult("MD5", url));
		if (!forceNew && file.exists()) {
			// A cache hit calls back at once on the calling thread; decodeFile returns null for an
			// unreadable file, and that null is passed on to the callback.
			callback.getImage(BitmapFactory.decodeFile(file.getPath()));
			return;
		}
		getQueue(context).add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				// The bitmap is saved as PNG at quality 100 before it is delivered; a failed write
				// is only logged, and the bitmap is still delivered.
				if (save) {
					file.getParentFile().mkdirs();
					try {
						FileOutputStream out = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				callback.getImage(bitmap);
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, null));
	}
}
