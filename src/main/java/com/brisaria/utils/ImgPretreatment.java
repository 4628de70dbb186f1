/*
 * Turns a bitmap grey by replacing each pixel's colour with a weighted sum of its channels while
 * keeping its alpha. It returns a new ARGB_8888 bitmap and leaves the input unchanged.
 */
package com.brisaria.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/** 识别前的图片预处理 */
public class ImgPretreatment {

	/** 转为灰度图 */
	public static Bitmap converyToGrayImg(Bitmap img) {
		int width = img.getWidth();
		int height = img.getHeight();
		int[] pixels = new int[width * height];
		img.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// The weights sum to 1, so white stays at 255; pure red gives 255 * 0.3 = 76.5, which
			// the int cast cuts to 76.
			int gray = (int) (Color.red(p) * 0.3 + Color.green(p) * 0.59 + Color.blue(p) * 0.11);
			pixels[i] = Color.argb(Color.alpha(p), gray, gray, gray);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}
}
