/*
 * Small file and bitmap helpers: paths under the external storage root, a stream copy out of the
 * app's assets, and a circular crop.
 */
package com.brisaria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IO {

	/** SD 卡根目录 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** 在 SD 卡根目录下建目录，name 以分隔符开头 */
	public static void createFolder(String name) {
		// mkdirs also creates missing parents; its false result, for example when the folder
		// already exists, is ignored.
		new File(getSDPath() + name).mkdirs();
	}

	public static boolean isExists(String path) {
		return new File(path).exists();
	}

	/** 把 assets 里的文件复制到 path */
	public static void assetsDataToSD(Context context, String asset, String path) throws IOException {
		// Both streams are closed even if a read or write throws, and any existing file at path is
		// overwritten.
		try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(path)) {
			byte[] buffer = new byte[8192];
			int length;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		}
	}

	/** 按短边裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The output is a square the size of the shorter side, and the source is drawn centred: a
		// 200x100 bitmap gives size 100 and is drawn at x = -50, which keeps its middle 100
		// pixels.
		int size = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The circle has to be drawn first, because SRC_IN keeps the bitmap's pixels only where
		// the circle has already painted, which leaves the corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - width) / 2f, (size - height) / 2f, paint);
		return output;
	}
}
