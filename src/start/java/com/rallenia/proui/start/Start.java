package com.rallenia.proui.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallenia.proui.AppTestSupport;
import com.rallenia.proui.R;
import com.rallenia.proui.activity.MainActivity;
import com.rallenia.common.util.MediaUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start: runs the launcher activity under Robolectric, as on a first start, with the files of
 * the folder in -Dfolder (if any) in the emulated external storage. It prints the screen, agrees
 * to the privacy notice, allows storage access as the system's settings screen would, prints the
 * screen again and writes a screenshot. Run it with: mvn -q test-compile exec:exec@start
 * -Dfolder=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // Running the class through JUnitCore gives the Robolectric runner from a plain main, and
        // the exit code reports failures to the shell.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // With no folder given, the copy is skipped and the storage starts empty.
        String folder = System.getProperty("folder", "");
        if (!folder.isEmpty()) {
            copy(new File(folder), Environment.getExternalStorageDirectory());
        }
        // Indexing comes after the copy so the media store sees the copied files.
        AppTestSupport.indexMedia();
        // A new install has no all-files access; Robolectric's app ops allow everything.
        AppTestSupport.setStorageAccess(false);
        ActivityController<MainActivity> controller = AppTestSupport.start(false);
        MainActivity activity = controller.get();
        print("First start", activity);

        // The privacy dialog comes first; the storage dialog is only the latest one after
        // agreeing.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        print("After \"Agree\"", activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.empower).performClick();
        // The settings intent is kept to hand the result back later.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("== \"Allow\" opens " + settings.getAction() + " " + settings.getData());

        // Access changes while the activity is stopped, as when the user is away in settings; the
        // result arrives before onResume, in the platform's order.
        controller.pause().stop();
        AppTestSupport.setStorageAccess(true);
        controller.restart().start();
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        controller.resume();
        print("Back from the settings screen with access", activity);

        File png = new File("target/start-screen.png").getAbsoluteFile();
        View window = activity.getWindow().getDecorView();
        // The window was laid out at 1080 by 1920 in print; a zero size would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /**
     * Copies a folder's files, keeping their dates; Robolectric's media player is told about each
     * audio file.
     */
    private static void copy(File from, File to) throws Exception {
        to.mkdirs();
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                copy(file, target);
                continue;
            }
            // Dates are kept so the newest-first order follows the source files.
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
            // Lower-cased because getMimeType gives "" for an upper-case extension.
            if (MediaUtils.getMimeType(file.getName().toLowerCase()).startsWith("audio/")) {
                // Robolectric's player needs info for each data source; 180_000 ms is a
                // three-minute track, with no preparation delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(target.getAbsolutePath()),
                        new ShadowMediaPlayer.MediaInfo(180_000, 0));
            }
        }
    }

    /**
     * Lets the query thread and the main thread finish, lays the window out at a phone's size and
     * prints the texts shown in it and in a dialog on top.
     */
    private static void print(String title, Activity activity) {
        AppTestSupport.settle();
        System.out.println("== " + title);
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        printTexts(window.findViewById(R.id.container), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
    }

    /**
     * The texts of the visible views on screen; of a pager only the page shown.
     */
    private static void printTexts(View view, String indent) {
        // Zero-width views are skipped only when their parent has a width, so a tree that was
        // never laid out still prints.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 && view.getParent() != null
                && !(view.getParent() instanceof View && ((View) view.getParent()).getWidth() == 0)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Only the pager child whose left edge equals the scroll position is the page in
                // view.
                if (view.getId() != R.id.select_pager || child.getLeft() == view.getScrollX()) {
                    printTexts(child, indent);
                }
            }
        }
    }
}
