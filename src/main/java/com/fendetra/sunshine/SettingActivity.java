/*
 * Settings screen with a sound switch and a background switch, whose states are read from
 * "isSound" and "isBack" in the "setinfo" preferences. It also has rows that open the preview and
 * the system wallpaper settings. The activity handles all row clicks itself, while each CheckBox
 * has its own check listener. A row tap flips its box, so the box's check listener runs just as if
 * the box itself had been tapped.
 */
package com.fendetra.sunshine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendetra.sunshine.helper.DisplayUtil;
import com.fendetra.sunshine.helper.WallpaperApp;
import com.fendetra.sunshine.helper.WallpaperLauncher;
import com.fendetra.xrfg20160722.R;

public class SettingActivity extends Activity implements View.OnClickListener {
	SharedPreferences preferences;
	private LinearLayout backLayout;
	private ImageView backIcon;
	private LinearLayout previewLayout;
	private LinearLayout backgroundLayout;
	private LinearLayout soundLayout;
	private CheckBox backCheckBox;
	private CheckBox soundCheckBox;
	private TextView wallpaperText;
	private ScrollView scrollView;

	private void bindClickListeners() {
		backCheckBox.setOnCheckedChangeListener(new SettingBackCheckListener(this));
		soundCheckBox.setOnCheckedChangeListener(new SettingSoundCheckListener(this));

		backLayout.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		previewLayout.setOnClickListener(this);
		wallpaperText.setOnClickListener(this);
		backgroundLayout.setOnClickListener(this);
		soundLayout.setOnClickListener(this);
	}

	/**
	 * Both default to true; since this runs after the check listeners are bound, restoring a false
	 * value fires the matching listener.
	 */
	private void loadSwitchStates() {
		soundCheckBox.setChecked(preferences.getBoolean("isSound", true));
		backCheckBox.setChecked(preferences.getBoolean("isBack", true));
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.setting_back);
		backIcon = (ImageView) findViewById(R.id.setting_back_icon);
		scrollView = (ScrollView) findViewById(R.id.set_scrollView);
		// Over-scroll modes exist from API level 9, and Build.VERSION.SDK is a string.
		if (Integer.valueOf(Build.VERSION.SDK) > 8) {
			scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		previewLayout = (LinearLayout) findViewById(R.id.but_preview);
		backgroundLayout = (LinearLayout) findViewById(R.id.but_background_lay);
		soundLayout = (LinearLayout) findViewById(R.id.but_sound_lay);
		backCheckBox = (CheckBox) findViewById(R.id.but_back_select);
		soundCheckBox = (CheckBox) findViewById(R.id.but_sound_select);
		wallpaperText = (TextView) findViewById(R.id.set_wallpaper);
	}

	/**
	 * The back layout and the back icon both just finish the activity.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.setting_back_icon:
			finish();
			break;
		case R.id.but_preview:
			WallpaperLauncher.startActivityOf(this, WallPreview.class);
			break;
		case R.id.but_background_lay:
			// Flipping the box changes its state, so its check listener always runs.
			if (backCheckBox.isChecked()) {
				backCheckBox.setChecked(false);
			} else {
				backCheckBox.setChecked(true);
			}
			break;
		case R.id.but_sound_lay:
			if (soundCheckBox.isChecked()) {
				soundCheckBox.setChecked(false);
			} else {
				soundCheckBox.setChecked(true);
			}
			break;
		case R.id.set_wallpaper:
			WallpaperLauncher.openWallpaperSettings(this);
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		WallpaperApp.getInstance().addActivity(this);
		// Screen metrics are static and are loaded only while either is still zero.
		if (DisplayUtil.screenWidth == 0 || DisplayUtil.screenHeight == 0) {
			DisplayUtil.loadScreenMetrics(this);
		}
		initViews();
		// Any extras at all hide the set-wallpaper row; only a plain launch shows it.
		if (getIntent().getExtras() != null) {
			wallpaperText.setVisibility(View.GONE);
		} else {
			wallpaperText.setVisibility(View.VISIBLE);
		}
		bindClickListeners();
		preferences = getSharedPreferences("setinfo", MODE_PRIVATE);
		loadSwitchStates();
	}
}
