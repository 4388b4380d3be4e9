/*
 * Holds screen metrics in static fields filled by loadScreenMetrics, and converts dp to pixels.
 */
package com.fendetra.sunshine.helper;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil
{
    public static int screenWidth ;
    public static int screenHeight ;
    public static int screenDensityDpi ;
    public static float density ;

    public static int dpToPx(Context context, float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dp * scale + 0.5f);
    }

    public static void loadScreenMetrics(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        screenDensityDpi = dm.densityDpi;
        // ScreenSize is seeded only while either of its sides is still zero, so values set there
        // earlier are kept.
        if(ScreenSize.height ==0 || ScreenSize.width == 0)
        {
            ScreenSize.width = screenWidth;
            ScreenSize.height = screenHeight;
        }
    }
}
