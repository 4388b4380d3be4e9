/*
 * Shows a guide screen over a half-transparent background, with images and two buttons whose sizes
 * come from the screen metrics held in DisplayUtil. openWallpaperChooser opens the system live
 * wallpaper chooser, and the two buttons get listeners built around this activity. The screen size
 * must already be loaded, since this activity never loads it, and zeros there give zero-sized
 * views.
 */
package com.fendetra.sunshine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendetra.sunshine.helper.DisplayUtil;
import com.fendetra.sunshine.helper.WallpaperApp;
import com.fendetra.xrfg20160722.R;

public class SetWallpaperGuidence extends Activity {
	SharedPreferences preferences;
	private LinearLayout guideLayout;
	private ImageView guideImage1;
	private ImageView guideImage2;
	private ImageView guideImage3;
	private Button nextButton;
	private Button skipButton;

	/**
	 * Starts the live wallpaper chooser with request code 0 in a new task.
	 */
	final void openWallpaperChooser() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		startActivityForResult(intent, 0);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_wallpaper_guide);
		WallpaperApp.getInstance().addActivity(this);
		guideLayout = (LinearLayout) findViewById(R.id.set_guide_lay);
		// setAlpha changes the drawable that every view of the same colour shares, so the layout
		// has a colour of its own.
		guideLayout.getBackground().setAlpha(50);
		guideImage1 = (ImageView) findViewById(R.id.setting_guide_image1);
		// Sized from the screen height: with a height of 1920, the image is 320 wide and 480 tall.
		guideImage1.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.screenHeight / 6, DisplayUtil.screenHeight / 4));
		guideImage2 = (ImageView) findViewById(R.id.setting_guide_image2);
		// With a screen width of 1080, this image is 540 by 135.
		LinearLayout.LayoutParams image2_params = new LinearLayout.LayoutParams(DisplayUtil.screenWidth / 2, DisplayUtil.screenWidth / 8);
		guideImage2.setLayoutParams(image2_params);
		guideImage3 = (ImageView) findViewById(R.id.setting_guide_image3);
		LinearLayout.LayoutParams image3_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The top margin adds a dimension, already in pixels, to a sixteenth of the screen width.
		image3_params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.setting_guide_image2_mar_top) + DisplayUtil.screenWidth / 16, 0, 0);
		guideImage3.setLayoutParams(image3_params);
		nextButton = (Button) findViewById(R.id.next);
		skipButton = (Button) findViewById(R.id.no_long);
		// Both buttons get the same size, a third of the width by a ninth, so 360 by 120 on a
		// screen 1080 wide.
		nextButton.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.screenWidth / 3, DisplayUtil.screenWidth / 9));
		skipButton.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.screenWidth / 3, DisplayUtil.screenWidth / 9));
		nextButton.setOnClickListener(new GuideDoneClickListener(this));
		skipButton.setOnClickListener(new GuideResetClickListener(this));
	}
}
