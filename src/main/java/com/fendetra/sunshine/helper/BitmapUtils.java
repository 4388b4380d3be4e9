/*
 * Static bitmap helpers: resizing and rotating a bitmap through a Matrix into a new Bitmap, and
 * fetching an image URL whose bytes are both decoded and written to a cache file.
 */
package com.fendetra.sunshine.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	
	
	/**
	 * Both factors reduce to ScreenSize.height / bHeight, so the image keeps its aspect ratio. For
	 * example, with a screen height of 800, a 1000×500 bitmap gets realRatio 2, desWidth 1600 and
	 * both factors 1.6, giving 1600×800.
	 */
	public static Bitmap fitToScreen(Bitmap bmp){
		float bWidth = bmp.getWidth();
		float bHeight = bmp.getHeight();
		float realRatio = bWidth/bHeight;
		float desWidth = ScreenSize.height*realRatio;
		float scaleRatio = desWidth/bWidth;
		float desRatio = ScreenSize.height/bHeight;
		Matrix mx = new Matrix();
		mx.postScale(scaleRatio, desRatio);
		return Bitmap.createBitmap(bmp, 0,0,bmp.getWidth(), bmp.getHeight(), mx, true);
	}

	public static Drawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	public static Bitmap scaleBitmap(Bitmap bmp, float scaleX, float scaleY) {
		Matrix mx = new Matrix();
		mx.postScale(scaleX, scaleY);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mx, true);
	}

	/**
	 * Turns the bitmap by the given degrees around (x, y); the result grows to hold the turned
	 * image.
	 */
	public static Bitmap rotateAndScale(Bitmap bmp, float x, float y, float degrees) {
		Matrix mx = new Matrix();
		mx.postRotate(degrees, x, y);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mx, true);
	}

	/**
	 * Fetches the image and keeps it at FileUtil.getCacheFile(url), so the next showing is read
	 * from disk. Returns null when the fetch fails.
	 */
	public static Bitmap loadBitmap(String url) {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// The loop reads into an 8 KB buffer until read returns 0 or -1.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			byte[] data = bytes.toByteArray();
			File cacheFile = FileUtil.getCacheFile(url);
			// Without a cache file, the image is only decoded and nothing is written.
			if (cacheFile != null) {
				try (FileOutputStream out = new FileOutputStream(cacheFile)) {
					out.write(data);
				}
			}
			// decodeByteArray returns null for bytes that are not an image.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
