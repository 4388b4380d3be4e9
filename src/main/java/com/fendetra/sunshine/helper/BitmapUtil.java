package com.fendetra.sunshine.helper;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	
	
	/**
	 * Both axes scale by ScreenSize.height over the bitmap height, so aspect is kept and height
	 * matches the screen; screenWidth and screenHeight are not read here.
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
}
