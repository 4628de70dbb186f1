package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Replacement for tess-two's TessBaseAPI, whose Android-only native library does not load here.
 * It hands the recognition on to Tess4J, which runs the machine's libtesseract (Debian's
 * libtesseract5) on the same traineddata files.
 */
public class TessBaseAPI {
	private final Tesseract tesseract = new Tesseract();
	private BufferedImage image;

	/** datapath is the folder that holds tessdata/; false when the language's data is missing. */
	public boolean init(String datapath, String language) {
		File tessdata = new File(datapath, "tessdata");
		tesseract.setDatapath(tessdata.getPath());
		tesseract.setLanguage(language);
		return new File(tessdata, language + ".traineddata").exists();
	}

	public void setImage(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
	}

	/** The recognised text, trimmed; "" when nothing could be read. */
	public String getUTF8Text() {
		try {
			return tesseract.doOCR(image).trim();
		} catch (TesseractException e) {
			return "";
		}
	}

	public void clear() {
		image = null;
	}

	/**
	 * This body is empty, so nothing is freed and the object stays usable. Tess-two's end() frees
	 * its native engine.
	 */
	public void end() {
	}
}
