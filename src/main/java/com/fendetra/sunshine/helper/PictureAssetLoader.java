/*
 * Decodes pictures from the "picture" asset folder and from raw resources into bitmaps with
 * memory-saving options. countPictures and loadAssetPicture list the same folder, so an index
 * taken from the count maps onto the listed files. loadAssetPicture decodes through
 * decodeOptimized, which also passes the result to BitmapUtils.fitToScreen.
 */
package com.fendetra.sunshine.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class PictureAssetLoader {

    public static int countPictures(Context context) {

        int number;

        AssetManager am = context.getAssets();

        try {
            // An IOException while listing yields a count of 0.
            String[] ss = am.list("picture");
            number = ss.length;
        } catch (IOException e) {
            e.printStackTrace();
            number = 0;
        }

        return number;
    }

    public static Bitmap loadPicture(Context context, int resourceId) {
        Bitmap bitmap;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, so a 1000x1000 image takes about 2 MB
        // rather than 4 MB; alpha is dropped.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // inPurgeable and inInputShareable let pixel memory be freed under pressure and re-decoded
        // from the kept input; newer Android releases ignore them.
        options.inPurgeable = true;
        options.inInputShareable = true;

        InputStream is = context.getResources().openRawResource(resourceId);
        bitmap = BitmapFactory.decodeStream(is, null, options);
        try {
            // A failed close is printed, and the decoded bitmap is still returned.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap decodeOptimized(InputStream inputStream) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeStream(
                inputStream, null, options);

        // 스케일 조정.
        bitmap = BitmapUtils.fitToScreen(bitmap);

        return bitmap;
    }

    public static Bitmap loadAssetPicture(Context context, int index) {
        Bitmap bitmap = null;

        AssetManager am = context.getAssets();

        try {
            String[] ss = am.list("picture");

            // The index wraps around the file count: with 5 files, index 7 selects the file at
            // position 2.
            int realIndex = index % ss.length;

            if (realIndex > ss.length - 1)
                realIndex = 0;

            // The listing holds bare file names, so the folder name is put in front to form the
            // asset path.
            String imgPath = "picture" + "/" + ss[realIndex];
            InputStream is = am.open(imgPath);
            bitmap = decodeOptimized(is);
            is.close();
        } catch (IOException e) {
            // On an IOException the method returns null.
            e.printStackTrace();
        }
        return bitmap;
    }
}
