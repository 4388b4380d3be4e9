/*
 * Live wallpaper service that creates one WallpaperEngine for each engine request.
 */
package com.fendetra.sunshine.service;

import android.service.wallpaper.WallpaperService;

public class WallpaperSer extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine(this);
	}
}
