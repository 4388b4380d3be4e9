/*
 * Live-wallpaper engine that hands drawing to a FlareRenderer and keeps the shared
 * Settings.scrollOffset in step with scrolling. onCreate must build the renderer before the touch,
 * visibility and surface callbacks use it. While visible, the renderer runs with sound and effect
 * flags reloaded from the "setinfo" preferences; when hidden or destroyed it is stopped and
 * removed from the handler. The scroll offset follows the launcher's page offset once the launcher
 * reports real paging; until then, horizontal touch drags step it.
 */
package com.fendetra.sunshine.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fendetra.sunshine.helper.Settings;
import com.fendetra.sunshine.helper.FlareRenderer;

class WallpaperEngine extends WallpaperService.Engine{
	private SharedPreferences prefs;
	private final Handler handler;
	private FlareRenderer renderer;
	public float touchStartX;
	/**
	 * Latches true once the launcher reports an offset other than 0 or 0.5, and never resets.
	 */
	public boolean offsetStarted;
	
	final WallpaperSer service;

	WallpaperEngine(WallpaperSer service) {
		// The engine is an inner class of WallpaperService, so the superclass constructor must be
		// bound to the enclosing service instance.
		service.super();
		this.service = service;
		prefs = service.getSharedPreferences("setinfo", Context.MODE_PRIVATE);
		handler = new Handler();
		offsetStarted = false;
		touchStartX = 0;
	}
	
	private void loadSettings(){
		Settings.soundEnabled = prefs.getBoolean("isSound", true);
		Settings.effectsEnabled = prefs.getBoolean("isBack", true);
	}
	
    /**
     * Moves the offset 0.02 per call whatever the drag length, wrapping around: 0.99 plus 0.02
     * gives 1.01, which wraps to 0.
     */
    public void scrollBy(float offset){
        if(offset<0){
            Settings.scrollOffset += 0.02f;
            if(Settings.scrollOffset>1.0f)
                Settings.scrollOffset = 0;
        }
        if(offset>0){
            Settings.scrollOffset -= 0.02f;
            if(Settings.scrollOffset<0)
                Settings.scrollOffset = 1.0f;
        }
    }

	@Override
	public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
		return super.onCommand(action, x, y, z, extras, resultRequested);
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		setTouchEventsEnabled(true);
		renderer = new FlareRenderer(service.getApplicationContext(), getSurfaceHolder(), handler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		// Launchers that do not page report only 0 or 0.5, so those values do not start the latch.
		if(!offsetStarted && xOffset!=0.0f && xOffset!=0.5f){
			offsetStarted = true;
		}
		if(offsetStarted){
			Settings.scrollOffset = xOffset;
		}
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		super.onSurfaceChanged(holder, format, width, height);
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		renderer.setRunning(false);
		renderer.unregisterScreenOff();
		// Removing callbacks cancels any frame the renderer has already posted to the handler.
		handler.removeCallbacks(renderer);
		super.onSurfaceDestroyed(holder);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		// Touch drags scroll only until the launcher offsets take over; touchStartX stays at the
		// down position, so each move event steps once.
		if(!offsetStarted){
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					touchStartX = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					scrollBy(event.getX()-touchStartX);
					break;
			}
		}
		renderer.onTouch(event);
	}


	@Override
	public void onVisibilityChanged(boolean visible) {
		if(visible){
			// Settings are reread each time the wallpaper becomes visible, so preference changes
			// take effect on the next show.
			loadSettings();
			renderer.setRunning(true);
			renderer.drawFrame();
		}else{
			renderer.setRunning(false);
			handler.removeCallbacks(renderer);
		}
	}

}
