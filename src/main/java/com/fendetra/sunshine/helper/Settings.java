/*
 * Global mutable settings shared by the renderer, loaders and screens: flare directions and
 * speeds, frame delay, switches, scroll offset, background index and storage folders.
 */
package com.fendetra.sunshine.helper;

import android.util.Log;

public class Settings {

    public static final int[] directions = new int[]{-1, 1, 0};
    public static final int[] speeds = new int[]{10, 15, 20, 30, 40};

    public static int frameDelay = 12; //延迟帧
    public static boolean soundEnabled = true;
    public static boolean effectsEnabled = true;

    public static int recordIconSize = 1;
    public static int iconWidth = 0;
    public static int iconHeight = 0;

    public static float scrollOffset;
    public static int background;
    public static String updateFolder;
    public static String imageFolder;
    public static String userId;

    /**
     * Sets the image cache and update folders once, before the first image or update needs them.
     */
    public static void initFolders(String packageName) {
        if (imageFolder == null || updateFolder == null) {
            // The suffix keeps its leading dot: "com.example.demo" yields
            // "/livewallpaper365/.demo/image"; a name without a dot makes substring(-1) throw.
            String suffix = packageName.substring(packageName.lastIndexOf("."));
            Log.e("Settings", suffix);
            imageFolder = "/livewallpaper365/" + suffix + "/image";
            updateFolder = "/livewallpaper365/" + suffix + "/update";
        }
    }
}
