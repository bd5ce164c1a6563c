package com.rallenia.proui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenia.common.util.SPUtils;
import com.rallenia.proui.activity.MainActivity;
import com.rallenia.stubs.MediaProviderStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Places files in the emulated storage, indexes them with the media store stand-in, grants or
 * denies storage access, starts the app and reads what its lists show.
 */
public class AppTestSupport {

    /**
     * A file of the given size under the external storage, modified at the given second.
     */
    public static File place(String path, int size, long modifiedSecond) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates folders for nested paths such as "Docs/old.pdf". The result is ignored because
        // the folders may already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zero bytes of the given size. Only the size and the time matter to the lists.
            out.write(new byte[size]);
        }
        // setLastModified takes milliseconds: 1_600_000_000 s becomes 1_600_000_000_000 ms.
        file.setLastModified(modifiedSecond * 1000);
        return file;
    }

    public static void indexMedia() {
        // Call this after placing files and before the lists query. Tests call it again after
        // adding a file so the new one is seen.
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
    }

    /**
     * All-files access, as the system settings screen grants or takes it.
     */
    public static void setStorageAccess(boolean granted) {
        Context context = RuntimeEnvironment.getApplication();
        // Denial uses MODE_DEFAULT, the state before the user has ever granted access.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), context.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    /**
     * Starts the launcher, with the privacy notice agreed to or not, and lets its tabs load.
     */
    public static ActivityController<MainActivity> start(boolean agreed) {
        // Environment.isExternalStorageManager() reads the first external dir, which Robolectric
        // leaves empty.
        ShadowEnvironment.addExternalDir("emulated");
        // Set before the Activity is built, because setup runs its create, start and resume.
        SPUtils.setGDPR(agreed);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * Runs what the background query thread and the main thread have queued, until both are idle.
     */
    public static void settle() {
        // Three rounds rather than one: work run on one looper can post more to another, for
        // example a query thread handing its result to the main thread.
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        // The tabs are child fragments of the fragment in R.id.container. An AssertionError is
        // thrown if none has the given type.
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment fragment : main.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The list of a tab, laid out at a phone's size.
     */
    public static RecyclerView list(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.news_item);
        // Robolectric's window does no layout, so the list is measured and laid out here at
        // 1080x1920. Only rows that fit that height exist as child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * A finger drawn straight up or down over a view.
     */
    public static void drag(View view, float fromY, float toY) {
        long start = SystemClock.uptimeMillis();
        // Ten moves 20 ms apart at x 100, then the lift at 220 ms. For example, 300 to 100 moves
        // 20 px per step.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Pulls a refresh layout down and lets its spinner's animation run to the end, where it calls
     * its listener. That needs the real view animations, and Robolectric's window never draws, so
     * the view is drawn here at each frame with the drawing time moved on.
     */
    public static void pull(View swipeRefresh) {
        // A global Robolectric setting that is not turned back off here.
        ShadowView.setUseRealViewAnimations(true);
        drag(swipeRefresh, 10, 900);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Views take their animation time from mDrawingTime in their attach info, which a window
        // that never draws does not update.
        Object attachInfo = ReflectionHelpers.getField(swipeRefresh, "mAttachInfo");
        // Thirty frames of 16 ms, about half a second of animation.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            swipeRefresh.draw(canvas);
        }
        settle();
    }

    /**
     * The resource id of the drawable a view was given as background.
     */
    public static int backgroundId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * The file names on the rows that a tab's list shows.
     */
    public static List<String> rows(Fragment tab) {
        RecyclerView list = list(tab);
        List<String> names = new ArrayList<>();
        // Only rows laid out within the 1920 px height are read, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }
}
