package com.fendetra.sunshine.helper;

import android.util.Log;

public class Settings {

    /**
     * Each touch picks one value per axis. If both axes get 0, the first value is used for Y.
     */
    public static final int[] directions = new int[]{-1, 1, 0};
    /**
     * Offsets in this table are added to the flare positions at random on every frame.
     */
    public static final int[] speeds = new int[]{10, 15, 20, 30, 40};

    public static int frameDelay = 12; //延迟帧
    public static boolean soundEnabled = true;
    public static boolean effectsEnabled = true;

    public static int defaultTheme = 1;
    public static int currentTheme = 0;
    public static int lastTheme = 0;

    public static float scrollOffset;
    public static int background;
    public static String typeName;
    public static String modeName;
    public static String skinName;

    /**
     * Sets the image cache and update folders once, before the first image or update needs them.
     */
    public static void initFolders(String packageName) {
        if (modeName == null || typeName == null) {
            // The suffix keeps its leading dot, e.g. "a.b.sunshine" gives ".sunshine".
            String random = packageName.substring(packageName.lastIndexOf("."));
            Log.e("asdsad", random);
            modeName = "/livewallpaper365/" + random + "/image";
            typeName = "/livewallpaper365/" + random + "/update";
        }
    }
}
