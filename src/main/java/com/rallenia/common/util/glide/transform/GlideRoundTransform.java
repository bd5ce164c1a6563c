/*
 * Glide transformation that redraws the image through a bitmap shader into a rounded rectangle of
 * the same size, leaving the corners transparent. With topOnly set, a plain rectangle over the
 * lower part fills the bottom corners back in. The class and the radius make up both equality and
 * the cache key.
 */
package com.rallenia.common.util.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the four corners of the bitmap by a radius given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;
    private final boolean topOnly;

    public GlideRoundTransform(Context context, int dp) {
        // Converts dp to pixels without rounding: 8dp at density 3 gives a radius of 24px.
        this(dp * context.getResources().getDisplayMetrics().density, false);
    }

    protected GlideRoundTransform(float radius, boolean topOnly) {
        this.radius = radius;
        this.topOnly = topOnly;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha is needed so the cut-off corners show as transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP only affects areas outside the bitmap. Here the shape matches the bitmap's size
        // exactly, so each pixel maps to itself.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // The rectangle starts at the radius, capped at the height, so it covers the rounded
        // bottom without touching the top corners.
        if (topOnly) {
            // Squares the bottom corners again.
            canvas.drawRect(0, Math.min(radius, height), width, height, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() * 31 + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getClass().getName().getBytes(CHARSET));
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
