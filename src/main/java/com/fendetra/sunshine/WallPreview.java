/*
 * Shows a preview of the live wallpaper on a SurfaceView. A renderer is made when the surface is
 * created, gets the activity's touch events, and is stopped when the surface goes away or the
 * activity pauses. The renderer shares this activity's Handler, so stopping also removes its
 * queued callbacks from that handler. The sound and background switches are copied from
 * preferences into Settings before any surface exists.
 */
package com.fendetra.sunshine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendetra.sunshine.helper.FlareRenderer;
import com.fendetra.sunshine.helper.Settings;
import com.fendetra.sunshine.helper.WallpaperApp;
import com.fendetra.xrfg20160722.R;

public class WallPreview extends Activity implements SurfaceHolder.Callback {

	private SurfaceView surfaceView;
	/**
	 * Package-private so WallPreviewRestartListener can restart it; null until surfaceCreated.
	 */
	FlareRenderer renderer;
	private SharedPreferences preferences;
	private TextView setButton;
	private TextView backText;
	/**
	 * Handed to each renderer, so onPause and surfaceDestroyed can remove its pending callbacks.
	 */
	private final Handler handler = new Handler();
	private SurfaceHolder surfaceHolder;
	private LinearLayout backLayout;
	private ImageView backIcon;
	/**
	 * Both default to true and are written to static Settings fields.
	 */
	private void loadSoundAndBackSettings() {
		Settings.soundEnabled = preferences.getBoolean("isSound", true);
		Settings.effectsEnabled = preferences.getBoolean("isBack", true);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);
		WallpaperApp.getInstance().addActivity(this);
		setButton = (TextView) findViewById(R.id.preview_set);
		backText = (TextView) findViewById(R.id.back_slet);
		surfaceView = (SurfaceView) findViewById(R.id.wall_preview);
		backLayout = (LinearLayout) findViewById(R.id.preview_back);
		setButton.setOnClickListener(new PreviewApplyClickListener(this));
		backText.setOnClickListener(new WallPreviewRestartListener(this));
		backLayout.setOnClickListener(new WallPreviewFinishListener(this));
		backIcon=(ImageView) findViewById(R.id.preview_back_icon);
		backIcon.setOnClickListener(new WallPreviewBackIconListener(this));
		preferences = getSharedPreferences("setinfo", Context.MODE_PRIVATE);
		loadSoundAndBackSettings();
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	/**
	 * The preview always closes when paused; renderer is only set in surfaceCreated, so a pause
	 * before that has no renderer to stop.
	 */
	protected void onPause() {
		super.onPause();
		if (renderer != null) {
			renderer.setRunning(false);
			handler.removeCallbacks(renderer);
		}
		finish();
	}

	/**
	 * Touches before surfaceCreated have no renderer to reach.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (renderer != null) {
			renderer.onTouch(event);
		}
		return super.onTouchEvent(event);
	}

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	/**
	 * A new renderer is made each time a surface is created, and it replaces the previous one in
	 * the field.
	 */
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		renderer = new FlareRenderer(this.getApplicationContext(), surfaceHolder, handler);
		renderer.setRunning(true);
		renderer.drawFrame();
	}

	/**
	 * Besides stopping the renderer and removing its callbacks, this unregisters its screen-off
	 * handling.
	 */
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		renderer.setRunning(false);
		renderer.unregisterScreenOff();
		handler.removeCallbacks(renderer);
	}

}
