/*
 * Draws an animated wallpaper on a SurfaceHolder: a horizontally scrolled background plus touch
 * effects, namely a spinning glow at the finger, hexagon flares flying out from the touch-down
 * point, a growing particle and ring, and after a swipe a hexagon trail with a rainbow picked by
 * swipe direction. The object reschedules itself: run() advances the frame counters and rainbow
 * scale, then drawFrame() posts this runnable back to the handler after Settings.frameDelay ms
 * while running is true. onTouch() writes the touch state the draw methods read, and ACTION_DOWN
 * restarts every animation through resetState().
 */
package com.fendetra.sunshine.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fendetra.sunshine.dao.Point;
import com.fendetra.sunshine.dao.Position;
import com.fendetra.xrfg20160722.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlareRenderer implements Runnable {

    /**
     * Current background, loaded for index 0 in loadResources and replaced in drawFrame when
     * Settings.background changes.
     */
    private Bitmap background = null;
    private Bitmap glow;
    private Bitmap hoverGlow;
    private Bitmap particle;
    private Bitmap ring;
    /**
     * Six hexagon images, full size at even indexes and half size at odd ones, used by both the
     * flares and the trail.
     */
    private List hexagons;
    /**
     * Touch points of the current gesture in background coordinates; cleared on each touch-down.
     */
    private List trail;
    /**
     * Eight rainbow pictures; index n-1 serves swipe direction n.
     */
    private List rainbows;
    public List flares;

    /**
     * True from touch-down until the first move, so at touch-up it separates a tap from a swipe.
     */
    private boolean tapping;
    private float downX;
    private float downY;
    /**
     * Displacement from touch-down to touch-up; zero until ACTION_UP, which keeps the rainbow
     * thresholds unmet during the gesture.
     */
    private float swipeX;
    private float swipeY;
    private float particleScale;
    private float ringScale;
    private float rainbowScaleX;
    private float rainbowScaleY;

    /**
     * Frames since the last touch-down: the glow shows below 20, the particle and ring below 15.
     */
    private int animTicks;
    /**
     * Also counts frames since touch-down; the trail and rainbow show below 30.
     */
    private int elapsedFrames;
    /**
     * Direction multipliers from Settings.directions (-1, 1 or 0) applied to every flare offset.
     */
    private int stepX;
    private int stepY;

    private Handler handler;
    public boolean running = true;
    /**
     * Latest touch position in background coordinates, updated on every event; the centre glow is
     * drawn there.
     */
    private float screenX;
    private float screenY;
    private float rotation;

    public int bgIndex;
    private Context context;
    private SurfaceHolder holder;
    /**
     * Last scroll offset whose page fitted inside the background, restored when a newer one does
     * not.
     */
    public float lastScroll = 0;

    private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);
    private HashMap soundIds;
    private SoundPool soundPool;

    public FlareRenderer(Context context, SurfaceHolder surfaceHolder, Handler handler) {
        this.context = context;
        this.holder = surfaceHolder;
        this.handler = handler;
        // Metrics are loaded here if still missing, since drawFrame's rainbow thresholds read
        // DisplayUtil and loadScreenMetrics also seeds ScreenSize.
        if (DisplayUtil.screenWidth == 0 || DisplayUtil.screenHeight == 0) {
            DisplayUtil.loadScreenMetrics(context);
        }
        loadResources();
        // The list stays empty, so no flares are drawn, until the first touch-down fills it.
        flares = new ArrayList();
        registerScreenOff();
    }

    /**
     * Adds a random speed to each offset every frame; all speeds are positive, so offsets only
     * grow and the flare keeps moving along stepX and stepY, e.g. offsetX 10 plus 20 becomes 30,
     * putting its centre 30 px left of the touch-down point when stepX is -1.
     */
    private void jitterFlare(int index) {
        Position flare = ((Position) flares.get(index));
        flare.setOffsetX(flare.getOffsetX() + (Settings.speeds[RandomUtil.randomInt(Settings.speeds.length)]));
        flare.setOffsetY(flare.getOffsetY() + (Settings.speeds[RandomUtil.randomInt(Settings.speeds.length)]));
    }

    private void drawCenterGlow(Canvas canvas) {
        // Rotation grows by 3 each frame so the glow spins; the rotated bitmap is centred by its
        // own size, and hoverGlow is drawn unrotated on top.
        rotation += 3f;
        Bitmap bmp = BitmapUtils.rotateAndScale(glow, screenX, screenY, rotation);
        canvas.drawBitmap(bmp, screenX - bmp.getWidth() / 2, screenY - bmp.getHeight() / 2, null);
        canvas.drawBitmap(hoverGlow, screenX - hoverGlow.getWidth() / 2, screenY - hoverGlow.getHeight() / 2, null);
    }

    /**
     * 根据滑动的方向在trail相应的位置画出相应的礼花
     *
     * @param canvas 画布
     * @param index  trail 中的位置
     */
    private void drawRainbow(Canvas canvas, int index) {
        // Direction n from 1 to 8 picks rainbows.get(n-1), scaled by the current rainbow scale and
        // centred on the given trail point; any other value draws nothing.
        int direction = SwipeDirection.getSwipeDirection(swipeX, swipeY);
        Bitmap rainbow = null;
        switch (direction) {
            case 1:
                rainbow = ((Bitmap) rainbows.get(0));
                rainbow = BitmapUtils.scaleBitmap(rainbow, rainbowScaleX, rainbowScaleY);
                drawTrailItem(canvas, index, rainbow);
                break;
            case 2:
                rainbow = ((Bitmap) rainbows.get(1));
                rainbow = BitmapUtils.scaleBitmap(rainbow, rainbowScaleX, rainbowScaleY);
                drawTrailItem(canvas, index, rainbow);
                break;
            case 3:
                rainbow = ((Bitmap) rainbows.get(2));
                rainbow = BitmapUtils.scaleBitmap(rainbow, rainbowScaleX, rainbowScaleY);
                drawTrailItem(canvas, index, rainbow);
                break;
            case 4:
                rainbow = ((Bitmap) rainbows.get(3));
                rainbow = BitmapUtils.scaleBitmap(rainbow, rainbowScaleX, rainbowScaleY);
                drawTrailItem(canvas, index, rainbow);
                break;
            case 5:
                rainbow = ((Bitmap) rainbows.get(4));
                rainbow = BitmapUtils.scaleBitmap(rainbow, rainbowScaleX, rainbowScaleY);
                drawTrailItem(canvas, index, rainbow);
                break;
            case 6:
                rainbow = ((Bitmap) rainbows.get(5));
                rainbow = BitmapUtils.scaleBitmap(rainbow, rainbowScaleX, rainbowScaleY);
                drawTrailItem(canvas, index, rainbow);
                break;
            case 7:
                rainbow = ((Bitmap) rainbows.get(6));
                rainbow = BitmapUtils.scaleBitmap(rainbow, rainbowScaleX, rainbowScaleY);
                drawTrailItem(canvas, index, rainbow);
                break;
            case 8:
                rainbow = ((Bitmap) rainbows.get(7));
                rainbow = BitmapUtils.scaleBitmap(rainbow, rainbowScaleX, rainbowScaleY);
                drawTrailItem(canvas, index, rainbow);
                break;
        }
    }

    private void drawTrail(Canvas canvas) {
        for (int i = 0; i < trail.size(); i++) {
            // Only every seventh point gets a hexagon, cycling through the six images: point 7
            // uses index 1 (half-size blue), point 14 uses index 2 (green).
            if (i % 7 == 0) {
                canvas.drawBitmap((Bitmap) hexagons.get(i % hexagons.size()),
                        ((Point) trail.get(i)).getX() - ((Bitmap) hexagons.get(i % hexagons.size())).getWidth() / 2,
                        ((Point) trail.get(i)).getY() - ((Bitmap) hexagons.get(i % hexagons.size())).getHeight() / 2, null);

            }

        }
    }

    private void drawFlares(Canvas canvas) {
        for (int i = 0; i < flares.size(); i++) {
            int index = ((Position) flares.get(i)).getImageIndex();
            Bitmap shot = (Bitmap) hexagons.get(index);
            // Each flare is centred on the touch-down point and then shifted by offset times step:
            // with width 40, offsetX 15 and stepX 1, mx = downX - 20 + 15.
            float mx = downX - ((Bitmap) hexagons.get(((Position) flares.get(i)).getImageIndex())).getWidth() / 2 + ((Position) flares.get(i)).getOffsetX() * stepX;
            float my = downY - ((Bitmap) hexagons.get(((Position) flares.get(i)).getImageIndex())).getHeight() / 2 + ((Position) flares.get(i)).getOffsetY() * stepY;
            canvas.drawBitmap(shot, mx, my, null);
            jitterFlare(i);
        }
    }

    public void drawFrame() {
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {

            clearCanvas(canvas);
            // The page at scrollOffset must lie inside the background: with a 720 px screen and a
            // 1440 px background, offset 1 needs 1440 and is kept, while 1.5 needs 1800, so the
            // last fitting offset is restored, or 0 if that no longer fits either.
            if (ScreenSize.width * (Settings.scrollOffset + 1) <= background.getWidth()) {
                lastScroll = Settings.scrollOffset;
            } else {
                Settings.scrollOffset = lastScroll;
                if (ScreenSize.width * (Settings.scrollOffset + 1) > background.getWidth()) {
                    Settings.scrollOffset = 0;
                }
            }
            // Shifting the canvas left by the offset shows that page; onTouch adds the same offset
            // so touches land in background coordinates.
            canvas.translate(-(Settings.scrollOffset * ScreenSize.width), 0);
            if (bgIndex != Settings.background) {
                bgIndex = Settings.background;
                background = BitmapCache.getInstance().getBitmap(context, bgIndex);
            }
            canvas.drawBitmap(background, 0, 0, null);

            // The touch effects are drawn only while the settings' effect switch is on.
            if (Settings.effectsEnabled) {
                if (animTicks < 20) {
                    drawCenterGlow(canvas);
                }
                drawFlares(canvas);
                if (animTicks < 15) {
                    drawParticles(canvas);
                }
                // 滑动之后的30帧以内，绘制轨迹和礼花

                if (!(tapping || !(elapsedFrames < 30))) {
                    drawTrail(canvas);
                    // Integer maths sets the thresholds, e.g. more than 720 px across on a 1080 px
                    // wide screen; a swipe implies at least one trail point, so trail.size()/2 is
                    // a valid index.
                    if (Math.abs(swipeX) > DisplayUtil.screenWidth * 2 / 3 || Math.abs(swipeY) > DisplayUtil.screenHeight / 2) {
                        drawRainbow(canvas, trail.size() / 2);
                    }
                }
            }
            holder.unlockCanvasAndPost(canvas);
        }
        // A null canvas skips the drawing but still reschedules; only running == false ends the
        // loop.
        if (running) {
            handler.postDelayed(this, Settings.frameDelay);
        }
    }

    private void drawParticles(Canvas canvas) {
        // Grows 0.05 per particle frame from 0 after touch-down, e.g. 0.35 after seven frames, and
        // never exceeds 1.0.
        particleScale += 0.05f;
        if (particleScale > 1.0f) {
            particleScale = 1.0f;

        }
        Bitmap bmp = BitmapUtils.scaleBitmap(particle, particleScale, particleScale);
        canvas.drawBitmap(bmp, downX - bmp.getWidth() / 2, downY - bmp.getHeight() / 2, null);

        ringScale += 0.05f;
        if (ringScale > 1.0f) {
            ringScale = 1.0f;
        }
        if (ringScale == 1.0f) {
            canvas.drawBitmap(ring, downX - ring.getWidth() / 2, downY - ring.getHeight() / 2, null);
        } else {
            bmp = BitmapUtils.scaleBitmap(ring, ringScale, ringScale);
            canvas.drawBitmap(bmp, downX - bmp.getWidth() / 2, downY - bmp.getHeight() / 2, null);
        }
    }

    /**
     * Called on touch-down to restart all animations: the rainbow scale starts at 0.01 and, at 0.2
     * per frame, passes 1.5 on the eighth frame (1.61) and is clamped there; four new flares get
     * two random values from Settings.speeds and a random index below hexagons.size().
     */
    private void resetState() {
        swipeX = 0;
        swipeY = 0;
        elapsedFrames = 0;
        animTicks = 0;
        particleScale = 0f;
        ringScale = 0f;
        rainbowScaleX = 0.01f;
        rainbowScaleY = 0.01f;
        if (flares.size() > 0) {
            flares.clear();
        }
        for (int i = 0; i < 4; i++) {
            flares.add(new Position(Settings.speeds[RandomUtil.randomInt(Settings.speeds.length)], Settings.speeds[RandomUtil.randomInt(Settings.speeds.length)], RandomUtil.randomInt(hexagons.size())));
        }
    }

    /**
     * 清空画布
     *
     * @param canvas 画布
     */
    private void clearCanvas(Canvas canvas) {
        Paint paint = new Paint();
        // CLEAR erases every pixel to transparent, so nothing of the previous frame survives under
        // the new one.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * 根据drawable的名称得到 相应的资源id
     *
     * @param name drawable 的名称
     * @return drawable ID
     */
    public int getDrawableId(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public void registerScreenOff() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenOffReceiver, filter);
    }

    public void drawTrailItem(Canvas canvas, int index, Bitmap bitmap) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, ((Point) trail.get(index)).getX() - bitmap.getWidth() / 2, ((Point) trail.get(index)).getY() - bitmap.getHeight() / 2, null);
        }
    }

    public void onTouch(MotionEvent event) {
        // Every event moves the glow position, with the scroll offset added so it matches the
        // translated canvas.
        screenX = event.getX() + ScreenSize.width * Settings.scrollOffset;
        screenY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tapping = true;
                downX = event.getX() + ScreenSize.width * Settings.scrollOffset;
                downY = event.getY();
                trail.clear();
                resetState();
                // If both steps were 0 the flares would never leave the touch-down point, so stepY
                // is forced to directions[0], which is -1.
                stepX = Settings.directions[RandomUtil.randomInt(Settings.directions.length)];
                stepY = Settings.directions[RandomUtil.randomInt(Settings.directions.length)];
                if (stepX == 0 && stepY == 0) {
                    stepY = Settings.directions[0];
                }
                break;
            case MotionEvent.ACTION_MOVE:
                synchronized (trail) {
                    tapping = false;
                    trail.add(new Point(event.getX() + ScreenSize.width * Settings.scrollOffset, event.getY()));
                }
                break;
            case MotionEvent.ACTION_UP:
                // Both downX and this value include the scroll offset, so with the offset
                // unchanged the swipe is just the finger's horizontal travel.
                swipeX = event.getX() - downX + ScreenSize.width * Settings.scrollOffset;
                swipeY = event.getY() - downY;
                if (Settings.soundEnabled) {
                    if (tapping) {
                        // Key 1 holds the tap sample and key 2 the trip sample, chosen by whether
                        // any move happened.
                        soundPool.play((Integer) soundIds.get(1), 5, 5, 0, 0, 1);
                    } else {
                        soundPool.play((Integer) soundIds.get(2), 5, 5, 0, 0, 1);
                    }
                }
                break;
        }

    }

    public void setRunning(boolean run) {
        running = run;
    }

    /**
     * 注销屏幕断开广播
     * The renderer is done after this, so its sounds are released too.
     */
    public void unregisterScreenOff() {
        if (screenOffReceiver != null) {
            context.unregisterReceiver(screenOffReceiver);
        }
        soundPool.release();

    }

    // 初始化资源，音乐音频资源，图片资源
    private void loadResources() {

        // 加载背景图
        background = BitmapCache.getInstance().getBitmap(context, 0);
        // 加载两个音效的音频id
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
        soundIds = new HashMap();
        soundIds.put(1, soundPool.load(context, R.raw.tap, 5));
        soundIds.put(2, soundPool.load(context, R.raw.trip, 5));
        // 加载核心位置的图片
        glow = PictureAssetLoader.loadPicture(context, R.drawable.keyguard_flare_light_00040);

        hoverGlow = PictureAssetLoader.loadPicture(context, R.drawable.keyguard_flare_hoverlight);

        particle = PictureAssetLoader.loadPicture(context, R.drawable.keyguard_flare_particle);

        ring = PictureAssetLoader.loadPicture(context, R.drawable.keyguard_flare_ring);

        // 六边形图片及其缩小一半的版本

        hexagons = new ArrayList(6);
        hexagons.add(PictureAssetLoader.loadPicture(context, R.drawable.keyguard_flare_hexagon_blue));
        hexagons.add(BitmapUtils.scaleBitmap(PictureAssetLoader.loadPicture(context, R.drawable.keyguard_flare_hexagon_blue), 0.5f, 0.5f));

        hexagons.add(PictureAssetLoader.loadPicture(context, R.drawable.keyguard_flare_hexagon_green));
        hexagons.add(BitmapUtils.scaleBitmap(PictureAssetLoader.loadPicture(context, R.drawable.keyguard_flare_hexagon_green), 0.5f, 0.5f));
        hexagons.add(PictureAssetLoader.loadPicture(context, R.drawable.keyguard_flare_hexagon_orange));
        hexagons.add(BitmapUtils.scaleBitmap(PictureAssetLoader.loadPicture(context, R.drawable.keyguard_flare_hexagon_orange), 0.5f, 0.5f));


        // 加载滑动屏幕的礼花
        trail = new ArrayList();
        rainbows = new ArrayList();
        for (int i = 1; i <= 8; i++) {
            rainbows.add(PictureAssetLoader.loadPicture(context, getDrawableId("keyguard_flare_rainbow_" + i)));
        }

    }

    @Override
    public void run() {
        elapsedFrames++;
        animTicks++;
        rainbowScaleX = rainbowScaleX + 0.2f;
        rainbowScaleY = rainbowScaleY + 0.2f;
        if (rainbowScaleX > 1.5f || rainbowScaleY > 1.5f) {
            rainbowScaleX = 1.5f;
            rainbowScaleY = 1.5f;
        }

        drawFrame();

    }


}
