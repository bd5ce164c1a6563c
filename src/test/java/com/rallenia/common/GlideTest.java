/*
 * Tests image loading and Glide bitmap transforms under Robolectric with native graphics. The
 * loading test writes a solid red PNG, uses a missing path for the placeholder case, calls
 * GlideUtils, and waits in shown until a bitmap reaches the view. The transform test feeds 40 by
 * 40 bitmaps from filled straight into each transformation, with Glide's bitmap pool, and checks
 * chosen pixels.
 */
package com.rallenia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.rallenia.common.util.glide.GlideUtils;
import com.rallenia.common.util.glide.transform.BlurTransformation;
import com.rallenia.common.util.glide.transform.GlideRoundTransform;
import com.rallenia.common.util.glide.transform.GlideTopRoundTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * L2: GlideUtils loads into an ImageView, with its placeholders; the transforms shape the bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * One colour over all 40 by 40 pixels, so any single pixel shows what a transform did.
     */
    private static Bitmap filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Waits for Glide's threads and the main thread until the view shows a bitmap.
     */
    private static Bitmap shown(ImageView view, int minWidth) throws InterruptedException {
        // Polls up to 200 times with 20 ms pauses, about four seconds. Each round idles the main
        // looper because Glide delivers its result there, and minWidth lets a narrower drawable
        // than expected be passed over.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable && drawable.getIntrinsicWidth() >= minWidth) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing loaded");
    }

    @Test
    public void loadsAFileIntoTheViewAndFallsBackToTheAdPlaceholder() throws Exception {
        File image = new File(context.getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            filled(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        GlideUtils.loadImageView(context, image.getAbsolutePath(), view);
        // The 40-pixel image goes into a 100 by 100 view, so the wait is for a drawable at least
        // 100 wide, and its centre must be red.
        assertEquals(Color.RED, shown(view, 100).getPixel(50, 50));

        ImageView ad = new ImageView(context);
        ad.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        // The file does not exist, so the ad placeholder appears instead: at least 160 wide, 90
        // high, and grey at its centre (80, 45).
        GlideUtils.loadAdViewBig(context, new File(context.getCacheDir(), "missing.png").getAbsolutePath(), ad);
        Bitmap placeholder = shown(ad, 160);
        assertEquals(90, placeholder.getHeight());
        assertEquals(Color.parseColor("#CFD8DC"), placeholder.getPixel(80, 45));
    }

    private Bitmap transform(BitmapTransformation transformation, Bitmap bitmap) {
        BitmapPool pool = Glide.get(context).getBitmapPool();
        // The target size is 40 by 40, the bitmaps' own size, so any change of size comes from the
        // transform itself.
        return transformation.transform(context, BitmapResource.obtain(bitmap, pool), 40, 40).get();
    }

    @Test
    public void transformsRoundTheCornersAndBlur() {
        Bitmap round = transform(new GlideRoundTransform(context, 10), filled(Color.RED));
        // Radius 10 clears both left corners while the centre stays red.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(0, 39)));
        assertEquals(Color.RED, round.getPixel(20, 20));

        Bitmap top = transform(new GlideTopRoundTransform(10), filled(Color.RED));
        // Only the top corners round: the top right corner is clear and both bottom corners stay
        // red.
        assertEquals(0, Color.alpha(top.getPixel(39, 0)));
        assertEquals(Color.RED, top.getPixel(0, 39));
        assertEquals(Color.RED, top.getPixel(39, 39));

        // Left half black, right half white, giving one vertical edge at x = 20.
        Bitmap edge = filled(Color.WHITE);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 40; y++) {
                edge.setPixel(x, y, Color.BLACK);
            }
        }
        Bitmap blurred = transform(new BlurTransformation(3, 2), edge);
        // The result is 20 wide, half the input, so the edge moves to x = 10, where the blur must
        // give a grey; the far left stays black and the far right stays white.
        assertEquals(20, blurred.getWidth());
        assertEquals(Color.BLACK, blurred.getPixel(0, 10));
        assertEquals(Color.WHITE, blurred.getPixel(19, 10));
        int middle = Color.red(blurred.getPixel(10, 10));
        assertTrue("grey at the edge: " + middle, middle > 60 && middle < 200);
    }
}
