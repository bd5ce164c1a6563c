package com.rallenia.proui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.rallenia.proui.activity.MainActivity;
import com.rallenia.proui.local.PdfFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PdfTabTest {

    @Test
    public void listsPdfsNewestFirstAndOpensOne() throws Exception {
        AppTestSupport.place("Docs/old.pdf", 2048, 1_600_000_000L);
        AppTestSupport.place("new.pdf", 100, 1_700_000_000L);
        AppTestSupport.place("notes.txt", 10, 1_650_000_000L);
        AppTestSupport.indexMedia();
        AppTestSupport.setStorageAccess(true);
        MainActivity activity = AppTestSupport.start(true).get();
        PdfFragment tab = AppTestSupport.tab(activity, PdfFragment.class);
        assertEquals(Arrays.asList("new.pdf", "old.pdf"), AppTestSupport.rows(tab));

        AppTestSupport.list(tab).getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.open).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        System.out.println(view);
    }
}
