/*
 * Stateless bitmap utilities for storage and display. They encode a bitmap to a JPEG file, decode
 * raw bytes, render a drawable resource into pixels, put a named drawable into an ImageView, and
 * rotate, flip or shrink a bitmap. rotateAndFlip and fitTo build their results with
 * Bitmap.createBitmap or createScaledBitmap. fitTo skips that step and returns its input when no
 * shrinking is needed.
 */
package com.dorririx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {

    /**
     * Writes the bitmap as a JPEG; returns false when it can't be written.
     */
    public static boolean save(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 90 of 100. An error opening or closing the file also lands in the catch
            // and yields false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap fromByteArray(byte[] data) {
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap rotateAndFlip(Bitmap bitmap, float degrees, boolean flipHorizontal, boolean flipVertical) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The flip is applied after the rotation. The result takes the transformed bounds, so 90
        // degrees on 400x300 gives 300x400.
        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, so that it fits in maxWidth x maxHeight.
     */
    public static Bitmap fitTo(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The scale is capped at 1, so small bitmaps are never enlarged. Example: 2000x1000 into
        // 800x800 gives min(0.4, 0.8) = 0.4, so the result is 800x400.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale == 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    public static Bitmap fromDrawable(Context context, int drawableId) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        // Drawables without an intrinsic size report -1. The max(1, ...) keeps createBitmap from
        // rejecting that value, and such a drawable is drawn into a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Shows the drawable of that name in the image view and returns it; an animation is started
     * when start is true.
     */
    public static Drawable createAnimatedImageView(Context context, String drawableName, ImageView imageView, boolean start) {
        // getIdentifier yields 0 when no drawable has that name.
        imageView.setImageResource(context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName()));
        Drawable drawable = imageView.getDrawable();
        if (start && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        return drawable;
    }
}
