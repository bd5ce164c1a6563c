/*
 * Glide transformation that gives a small blurred copy of an image. The source is drawn at
 * 1/sampling size into a pooled bitmap, then a sliding-window mean runs over each row and each
 * column, per colour channel. equals, hashCode and the disk cache key all follow radius and
 * sampling, so cached results are shared only by identical settings.
 */
package com.rallenia.common.util.glide.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Scales the bitmap down by sampling, then blurs it with a box blur of the given radius, run
 * along the rows and then along the columns.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.rallenia.common.util.glide.transform.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division, with max keeping at least one pixel: a 7x3 image with sampling 4
        // becomes 1x1.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas makes drawBitmap shrink the source into the small bitmap, and the
        // filter flag smooths the sampling.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Pass one blurs the rows and writes them out transposed. Pass two blurs those, which are
        // the original columns, and transposes them back into pixels.
        blurRows(pixels, transposed, width, height);
        blurRows(transposed, pixels, height, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel of a row with its radius neighbours on either side (edges repeated) and
     * writes the rows out as columns, so a second call on the result blurs the other way.
     */
    private void blurRows(int[] in, int[] out, int width, int height) {
        int window = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            // Running sums of alpha, red, green and blue. The first window repeats the first pixel
            // for the positions before the start of the row.
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[row + Math.min(Math.max(i, 0), width - 1)], 1);
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (sum[0] / window) << 24 | (sum[1] / window) << 16
                        | (sum[2] / window) << 8 | sum[3] / window;
                // Slides the window one step: it adds the pixel entering at x + radius + 1 and
                // drops the one leaving at x - radius, both clamped to the row.
                add(sum, in[row + Math.min(x + radius + 1, width - 1)], 1);
                add(sum, in[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(CHARSET));
    }
}
