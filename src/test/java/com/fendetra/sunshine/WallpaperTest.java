/*
 * Drives the live wallpaper engine, its preview activity, the settings screen and the
 * set-wallpaper guide. Frames are captured through a proxy SurfaceHolder whose canvas draws into
 * one bitmap and which counts each post. The frame loop is advanced by idling the main looper one
 * frame delay at a time, and touches are fed as MotionEvents. Drawn output is checked by exact
 * pixel colors, while sounds are checked through the renderer's shadowed SoundPool. Static
 * Settings and DisplayUtil values are shared across tests, so setUp resets them.
 */
package com.fendetra.sunshine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fendetra.sunshine.helper.BitmapCache;
import com.fendetra.sunshine.helper.DisplayUtil;
import com.fendetra.sunshine.helper.FlareRenderer;
import com.fendetra.sunshine.helper.Settings;
import com.fendetra.sunshine.helper.SwipeDirection;
import com.fendetra.sunshine.helper.WallpaperApp;
import com.fendetra.sunshine.service.WallpaperSer;
import com.fendetra.xrfg20160722.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

/** The live wallpaper, its preview, settings and set-wallpaper guide; frames are drawn into a bitmap as the device's surface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	/**
	 * Exact ARGB values the tests expect in the frame: the first and second backgrounds, the tap
	 * ring, and one rainbow band.
	 */
	static final int BG1 = 0xFF1E88E5, BG2 = 0xFF5E35B1, RING = 0xFF81D4FA, RAINBOW3 = 0xFFFFEB3B;
	/**
	 * Colors of the tap's glow flares and the swipe trail. count() looks for any of them.
	 */
	static final int[] HEXAGONS = {0xFF2196F3, 0xFF4CAF50, 0xFFFF9800};
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = app.getSharedPreferences("setinfo", 0);
	/**
	 * The bitmap that stands in place of the device surface. Every locked canvas draws into it.
	 */
	Bitmap frame;
	/**
	 * Counts the calls to unlockCanvasAndPost, that is, the frames posted.
	 */
	int posts;
	SurfaceHolder holder;

	@Before
	public void setUp() {
		// Static scroll and background state would otherwise carry over from the test before, such
		// as the offsets set by the scroll tests.
		Settings.background = 0;
		Settings.scrollOffset = 0;
		// Also restores the screen size that swipeDirectionSortsEightWays overwrites, and sizes
		// the frame bitmap from it.
		DisplayUtil.loadScreenMetrics(app);
		frame = Bitmap.createBitmap(DisplayUtil.screenWidth, DisplayUtil.screenHeight, Bitmap.Config.ARGB_8888);
		// Any SurfaceHolder method other than these two does nothing and returns null.
		holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {SurfaceHolder.class}, (p, m, a) -> {
			if (m.getName().equals("lockCanvas")) return new Canvas(frame);
			if (m.getName().equals("unlockCanvasAndPost")) posts++;
			return null;
		});
	}

	static Object field(Object o, String name, Object value) throws Exception {
		// getDeclaredField sees only fields of the object's own class, not inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		// A null value means read only, so this helper cannot store null.
		if (value != null) f.set(o, value);
		return f.get(o);
	}

	static ShadowSoundPool sounds(Object renderer) throws Exception {
		return shadowOf((SoundPool) field(renderer, "soundPool", null));
	}

	/** The engine as the system makes it, its renderer drawing on the bitmap surface. */
	WallpaperService.Engine engine() throws Exception {
		// Builds the service, creates an engine as the system would, and calls onCreate with the
		// engine's own holder.
		WallpaperService.Engine e = Robolectric.buildService(WallpaperSer.class).create().get().onCreateEngine();
		e.onCreate(e.getSurfaceHolder());
		// Swaps the renderer's holder for the proxy after onCreate, so all later frames land in
		// the frame bitmap.
		field(field(e, "renderer", null), "holder", holder);
		return e;
	}

	WallPreview preview() {
		WallPreview p = Robolectric.buildActivity(WallPreview.class).setup().get();
		SurfaceView view = p.findViewById(R.id.wall_preview);
		// Setup alone creates no surface, so the fake holder's callbacks are fired by hand with
		// the proxy. Without that the preview has no renderer, which is the case the
		// paused-preview test checks.
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(holder);
		return p;
	}

	/** Runs the frame loop for n frames and returns how many frames were posted. */
	int drawn(int n) {
		int before = posts;
		// Each idle advances the clock by one frame delay. For example, 25 calls while visible
		// post 25 frames.
		for (int i = 0; i < n; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Settings.frameDelay));
		return posts - before;
	}

	static void touch(Consumer<MotionEvent> to, int action, float x, float y) {
		// Down time, event time and meta state are all 0.
		to.accept(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void swipe(Consumer<MotionEvent> to, float x, float fromY, float toY) {
		touch(to, MotionEvent.ACTION_DOWN, x, fromY);
		// Moves in 20-pixel steps. A swipe from 40 to 440 sends moves at 60, 80, up to 440, which
		// is 20 moves, then the up event.
		for (float y = fromY + 20; y <= toY; y += 20) touch(to, MotionEvent.ACTION_MOVE, x, y);
		touch(to, MotionEvent.ACTION_UP, x, toY);
	}

	int count(int... colors) {
		int[] px = new int[frame.getWidth() * frame.getHeight()];
		frame.getPixels(px, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		int n = 0;
		// The colors passed in are distinct, so each pixel is counted at most once.
		for (int p : px) for (int c : colors) if (p == c) n++;
		return n;
	}

	void save(String name) throws Exception {
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Explicit intents give the class name. Implicit ones, such as the chooser, give their
		// action.
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
	}

	@Test
	public void engineDrawsWhileVisibleAndStopsWhenHiddenScreenOffOrSurfaceGone() throws Exception {
		WallpaperService.Engine e = engine();
		e.onVisibilityChanged(true);
		assertEquals(25, drawn(25));
		// At (10, 240) only the plain first background is drawn.
		assertEquals(BG1, frame.getPixel(10, 240));
		save("engine-plain");
		e.onVisibilityChanged(false);
		assertEquals(0, drawn(3));
		e.onVisibilityChanged(true);
		assertEquals(3, drawn(3));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The frame right after the screen-off broadcast is not checked. Only the three after it
		// must not be posted.
		drawn(1);
		assertEquals(0, drawn(3));
		e.onVisibilityChanged(true);
		assertEquals(3, drawn(3));
		// Losing the surface also stops the loop.
		e.onSurfaceDestroyed(e.getSurfaceHolder());
		assertEquals(0, drawn(3));
	}

	@Test
	public void engineTapPlaysSoundAndShowsGlowFlaresAndRingOnlyWithSwitchesOnAtShow() throws Exception {
		// Both switches are off when the engine is shown, so the tap below must leave the frame
		// unchanged and play no sound.
		prefs.edit().putBoolean("isSound", false).putBoolean("isBack", false).commit();
		WallpaperService.Engine e = engine();
		ShadowSoundPool sounds = sounds(field(e, "renderer", null));
		e.onVisibilityChanged(true);
		Bitmap plain = frame.copy(Bitmap.Config.ARGB_8888, false);
		touch(e::onTouchEvent, MotionEvent.ACTION_DOWN, 160, 235);
		touch(e::onTouchEvent, MotionEvent.ACTION_UP, 160, 235);
		drawn(10);
		assertTrue(frame.sameAs(plain));
		assertFalse(sounds.wasResourcePlayed(R.raw.tap));

		prefs.edit().putBoolean("isSound", true).putBoolean("isBack", true).commit();
		// The switches are read when the engine is shown, so it is hidden and shown again to pick
		// them up.
		e.onVisibilityChanged(false);
		e.onVisibilityChanged(true);
		touch(e::onTouchEvent, MotionEvent.ACTION_DOWN, 160, 235);
		touch(e::onTouchEvent, MotionEvent.ACTION_UP, 160, 235);
		assertTrue(sounds.wasResourcePlayed(R.raw.tap));
		drawn(2);
		// Two frames after the tap, glow flare colors are already on screen.
		assertTrue(count(HEXAGONS) > 0);
		drawn(8);
		save("engine-tap");
		// After ten frames, the ring passes 29 pixels right of the tap. Points 45 pixels to either
		// side are covered by the glow.
		assertEquals(RING, frame.getPixel(160 + 29, 235));
		assertNotEquals(BG1, frame.getPixel(160 - 45, 235));
		assertNotEquals(BG1, frame.getPixel(160 + 45, 235));
	}

	@Test
	public void engineLongSwipeDrawsTrailAndRainbowShortOneNoRainbow() throws Exception {
		WallpaperService.Engine e = engine();
		ShadowSoundPool sounds = sounds(field(e, "renderer", null));
		e.onVisibilityChanged(true);
		// A long vertical swipe plays the trip sound, not the tap sound. It draws the trail at
		// (160, 340) and a rainbow band 31 pixels to the right.
		swipe(e::onTouchEvent, 160, 40, 440);
		drawn(3);
		save("engine-swipe");
		assertTrue(sounds.wasResourcePlayed(R.raw.trip));
		assertFalse(sounds.wasResourcePlayed(R.raw.tap));
		assertEquals(HEXAGONS[1], frame.getPixel(160, 340));
		assertEquals(RAINBOW3, frame.getPixel(160 + 31, 260));
		// A swipe of only 100 pixels draws no rainbow band at all.
		swipe(e::onTouchEvent, 160, 40, 140);
		drawn(3);
		assertEquals(0, count(RAINBOW3));
	}

	@Test
	public void engineScrollsWithDragUntilLauncherGivesRealOffsets() throws Exception {
		prefs.edit().putBoolean("isBack", false).commit();
		WallpaperService.Engine e = engine();
		e.onVisibilityChanged(true);
		touch(e::onTouchEvent, MotionEvent.ACTION_DOWN, 200, 400);
		touch(e::onTouchEvent, MotionEvent.ACTION_MOVE, 100, 400);
		// A 100-pixel drag to the left gives 0.02. The next move to the same x adds 0.02 again, so
		// each step is measured from the down point, not from the previous move.
		assertEquals(0.02f, Settings.scrollOffset, 1e-6);
		// The first offset report, 0.5, leaves drag scrolling on: the next move still goes from
		// 0.02 to 0.04.
		e.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		touch(e::onTouchEvent, MotionEvent.ACTION_MOVE, 100, 400);
		assertEquals(0.04f, Settings.scrollOffset, 1e-6);
		// A report of 1 takes over: the offset becomes exactly 1, and the next drag no longer
		// moves it.
		e.onOffsetsChanged(1f, 0, 0.25f, 0, 0, 0);
		touch(e::onTouchEvent, MotionEvent.ACTION_MOVE, 100, 400);
		assertEquals(1f, Settings.scrollOffset, 0);
		drawn(1);
		save("engine-scrolled");
		Bitmap bg = BitmapCache.getInstance().getBitmap(app, 0);
		// At offset 1 the background is drawn shifted by one frame width. The frame's pixel at
		// x=250 comes from x=250+width of the picture at index 0.
		assertEquals(bg.getPixel(250 + frame.getWidth(), 211), frame.getPixel(250, 211));
		assertNotEquals(BG1, frame.getPixel(250, 211));
		e.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		// After that, each report sets the offset directly.
		assertEquals(0.5f, Settings.scrollOffset, 0);
	}

	@Test
	public void dragScrollWrapsAtBothEnds() throws Exception {
		WallpaperService.Engine e = engine();
		touch(e::onTouchEvent, MotionEvent.ACTION_DOWN, 200, 400);
		touch(e::onTouchEvent, MotionEvent.ACTION_MOVE, 300, 400);
		// Dragging 100 pixels right from offset 0 would give -0.02, which comes out as 1. The next
		// move 100 pixels left of the down point would give 1.02, which comes out as 0.
		assertEquals(1f, Settings.scrollOffset, 0);
		touch(e::onTouchEvent, MotionEvent.ACTION_MOVE, 100, 400);
		assertEquals(0f, Settings.scrollOffset, 0);
	}

	@Test
	public void drawFrameKeepsScrollInsideBackground() {
		// A bare renderer on the proxy holder, so drawFrame can be called directly, without the
		// engine or the looper.
		FlareRenderer r = new FlareRenderer(app, holder, new Handler());
		Settings.scrollOffset = 1.5f;
		r.drawFrame();
		assertEquals(1.5f, Settings.scrollOffset, 0);
		// After a frame drawn at 1.5, an offset of 2.5 goes back to 1.5.
		Settings.scrollOffset = 2.5f;
		r.drawFrame();
		assertEquals(1.5f, Settings.scrollOffset, 0);
		// With lastScroll forced to 3, the same 2.5 becomes 0 instead.
		r.lastScroll = 3f;
		Settings.scrollOffset = 2.5f;
		r.drawFrame();
		assertEquals(0f, Settings.scrollOffset, 0);
	}

	@Test
	public void swipeDirectionSortsEightWays() {
		DisplayUtil.screenWidth = 600;
		DisplayUtil.screenHeight = 1200;
		// The eight vectors must give directions 1 to 8 in this order. (300,199) and (300,200)
		// fall on either side of a boundary, giving 1 and 5.
		float[][] swipes = {{300, 199}, {-300, 0}, {99, 300}, {0, -300}, {300, 200}, {-300, -300}, {-300, 300}, {300, -300}};
		for (int i = 0; i < swipes.length; i++) assertEquals(i + 1, SwipeDirection.getSwipeDirection(swipes[i][0], swipes[i][1]));
	}

	@Test
	public void bitmapCacheWrapsIndexOntoSamePictures() {
		BitmapCache c = BitmapCache.getInstance();
		Bitmap b0 = c.getBitmap(app, 0), b1 = c.getBitmap(app, 1);
		// Indexes wrap onto two pictures: 2 gives the same bitmap as 0, and 3 the same as 1.
		assertSame(b0, c.getBitmap(app, 2));
		assertSame(b1, c.getBitmap(app, 3));
		assertFalse(b0.sameAs(b1));
	}

	@Test
	public void previewDrawsBackgroundAndTapAndNextShowsSecondPicture() throws Exception {
		WallPreview p = preview();
		drawn(25);
		assertEquals(BG1, frame.getPixel(10, 240));
		touch(p::dispatchTouchEvent, MotionEvent.ACTION_DOWN, 160, 235);
		touch(p::dispatchTouchEvent, MotionEvent.ACTION_UP, 160, 235);
		// The preview's renderer is a field of the activity, so its sound pool is read from there.
		assertTrue(sounds(p.renderer).wasResourcePlayed(R.raw.tap));
		drawn(10);
		assertEquals(RING, frame.getPixel(160 + 29, 235));
		save("preview-bg1");
		// The next button switches the drawn picture from the first background to the second.
		p.findViewById(R.id.back_slet).performClick();
		drawn(25);
		assertEquals(BG2, frame.getPixel(10, 240));
		save("preview-bg2");
	}

	@Test
	public void previewTouchedAndPausedBeforeItsSurfaceClosesWithoutRenderer() {
		ActivityController<WallPreview> p = Robolectric.buildActivity(WallPreview.class).setup();
		// No surface was created, so there is no renderer. The touch and the pause must still
		// work, and the pause finishes the screen.
		touch(p.get()::dispatchTouchEvent, MotionEvent.ACTION_DOWN, 160, 235);
		p.pause();
		assertTrue(p.get().isFinishing());
	}

	@Test
	public void previewSetOpensGuideBackRowAndIconClose() {
		WallPreview p = preview();
		p.findViewById(R.id.preview_set).performClick();
		assertEquals(SetWallpaperGuidence.class.getName(), started(p));
		p.findViewById(R.id.preview_back).performClick();
		assertTrue(p.isFinishing());
		// A new preview is needed because the back row finished the first one.
		p = preview();
		p.findViewById(R.id.preview_back_icon).performClick();
		assertTrue(p.isFinishing());
	}

	@Test
	public void settingRowsAndCheckboxesStoreSwitches() {
		Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The row click turns sound off. Each assert uses the opposite default, so it reads the
		// stored value.
		s.findViewById(R.id.but_sound_lay).performClick();
		assertFalse(prefs.getBoolean("isSound", true));
		s.findViewById(R.id.but_sound_select).performClick();
		assertTrue(prefs.getBoolean("isSound", false));
		s.findViewById(R.id.but_background_lay).performClick();
		assertFalse(prefs.getBoolean("isBack", true));
		s.findViewById(R.id.but_back_select).performClick();
		assertTrue(prefs.getBoolean("isBack", false));
	}

	@Test
	public void settingOpensPreviewAndGuideAndHidesSetLinkWhenOpenedWithExtras() {
		Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.but_preview).performClick();
		assertEquals(WallPreview.class.getName(), started(s));
		s.findViewById(R.id.set_wallpaper).performClick();
		assertEquals(SetWallpaperGuidence.class.getName(), started(s));
		// With the PREVIEW_MODE extra set to true, the settings screen hides its set-wallpaper
		// link.
		Intent fromSystem = new Intent(app, SettingActivity.class).putExtra("android.service.wallpaper.PREVIEW_MODE", true);
		s = Robolectric.buildActivity(SettingActivity.class, fromSystem).setup().get();
		assertEquals(View.GONE, s.findViewById(R.id.set_wallpaper).getVisibility());
	}

	@Test
	public void guideNextOpensChooserAndClosesAppScreens() {
		Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.set_wallpaper).performClick();
		// follow opens the guide from the intent the settings screen started.
		Activity g = AppHost.follow(s);
		// The guide's faded background leaves the bars as they are.
		assertEquals(255, ((View) s.findViewById(R.id.setting_back).getParent()).getBackground().getAlpha());
		// Next opens the chooser and finishes both the guide and the settings screen under it.
		g.findViewById(R.id.next).performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started(g));
		assertTrue(s.isFinishing() && g.isFinishing());
		// setinfo is 1 or absent, never 0, so the guide is shown again next time.
		assertEquals(1, prefs.getInt("setinfo", 1));
	}

	@Test
	public void finishedScreensLeaveTheListThatClosesAppScreens() throws Exception {
		Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.finish();
		Activity g = Robolectric.buildActivity(SetWallpaperGuidence.class).setup().get();
		// WallpaperApp's list of open screens: the one already finished has left it, and the new
		// guide has joined it.
		List<?> open = (List<?>) field(WallpaperApp.getInstance(), "activities", null);
		assertFalse(open.contains(s));
		assertTrue(open.contains(g));
	}

	@Test
	public void guideDontShowAgainStoresZeroSoSetLinkGoesStraightToChooser() {
		Activity g = Robolectric.buildActivity(SetWallpaperGuidence.class).setup().get();
		// The "don't show again" button stores 0, opens the chooser and finishes the guide. After
		// that, the settings link skips the guide and also finishes its screen.
		g.findViewById(R.id.no_long).performClick();
		assertEquals(0, prefs.getInt("setinfo", 1));
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started(g));
		assertTrue(g.isFinishing());
		Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.set_wallpaper).performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started(s));
		assertTrue(s.isFinishing());
	}
}
