package com.minotor.golfscoring3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.File;

/**
 * Shared helpers for photos and for the expandable scorecard rows.
 */
public final class UtilityClass {

    private UtilityClass() {
    }

    /**
     * Largest power of two that keeps the decoded image at least reqWidth by reqHeight. A path
     * that names no readable image, such as "NO_IMAGE_SELECTED", gives 1.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        if (options.outWidth > 0 && options.outHeight > 0) {
            while ((options.outHeight / (inSampleSize * 2)) >= reqHeight
                    && (options.outWidth / (inSampleSize * 2)) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Shrinks the bitmap to fit within maxWidth by maxHeight, keeping its aspect ratio. A bitmap
     * that already fits is returned as it is.
     */
    public static Bitmap scaleBitmapAndKeepAspectRatio(Bitmap bitmap, int maxWidth, int maxHeight) {
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (ratio >= 1f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * True when the file exists and decodes as an image.
     */
    public static boolean isImageFileCheck(File file) {
        if (!file.isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Shows a collapsed view.
     */
    public static void expand(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Hides an expanded view, taking no room.
     */
    public static void collapse(View view) {
        view.setVisibility(View.GONE);
    }
}
