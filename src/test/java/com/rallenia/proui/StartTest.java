package com.rallenia.proui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallenia.common.util.SPUtils;
import com.rallenia.proui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A1: the launcher shows the nine tabs in step with the pager, and the privacy notice on the
 * first start only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTabsAndPrivacyNoticeOnce() {
        AppTestSupport.setStorageAccess(true);
        MainActivity activity = AppTestSupport.start(false).get();
        TabLayout tabs = activity.findViewById(R.id.select_tabs);
        ViewPager pager = activity.findViewById(R.id.select_pager);
        String[] titles = {"PDF", "TXT", "EPUB", "DOC", "Photo", "Music", "Video", "ZIP", "File"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text);
            assertEquals(titles[i], title.getText().toString());
        }
        tabs.getTabAt(5).select();
        assertEquals(5, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(2, tabs.getSelectedTabPosition());

        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        TextView content = privacy.findViewById(R.id.content);
        ClickableSpan[] links = ((android.text.Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://policy.example/privacy.htm", browser.getDataString());

        privacy.findViewById(R.id.agree).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(SPUtils.getGDPR());
        AppTestSupport.start(true);
        assertEquals(privacy, ShadowDialog.getLatestDialog());
    }
}
