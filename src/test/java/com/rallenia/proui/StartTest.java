/*
 * Robolectric tests that start MainActivity through AppTestSupport and check its tab strip,
 * privacy notice, menu and storage-access flow. Each test first sets storage access and indexed
 * files where needed, then starts the activity with a flag. It drives clicks on real views and
 * reads back results through shadows: the latest dialog, the latest popup window, and intents
 * started plain or for a result. The last two tests share assertAskedForAccess, which consumes the
 * queued settings request.
 */
package com.rallenia.proui;

import static com.rallenia.proui.AppTestSupport.place;
import static com.rallenia.proui.AppTestSupport.rows;
import static com.rallenia.proui.AppTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallenia.common.eventbus.LiveDataBus;
import com.rallenia.common.util.SPUtils;
import com.rallenia.proui.activity.MainActivity;
import com.rallenia.proui.fragment.LocalMediaFragment;
import com.rallenia.proui.local.PdfFragment;
import com.rallenia.proui.util.LiveBusConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A1-A3: the launcher, its menu, and the storage access it asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Also proves that agreeing is remembered: a second start leaves the same dialog object as the
     * latest, so no new notice was opened.
     */
    @Test
    public void launcherShowsTabsAndPrivacyNoticeOnce() {
        AppTestSupport.setStorageAccess(true);
        MainActivity activity = AppTestSupport.start(false).get();
        TabLayout tabs = activity.findViewById(R.id.select_tabs);
        ViewPager pager = activity.findViewById(R.id.select_pager);
        String[] titles = {"PDF", "TXT", "EPUB", "DOC", "Photo", "Music", "Video", "ZIP", "File"};
        assertEquals(titles.length, tabs.getTabCount());
        // Titles must match both in count and in order, since index i of the array is compared
        // with tab i.
        for (int i = 0; i < titles.length; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text);
            assertEquals(titles[i], title.getText().toString());
        }
        // Sync is checked both ways: selecting tab 5 moves the pager to page 5, and moving the
        // pager to page 2 selects tab 2.
        tabs.getTabAt(5).select();
        assertEquals(5, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(2, tabs.getSelectedTabPosition());

        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        TextView content = privacy.findViewById(R.id.content);
        // Takes the first clickable span of the notice text; the test fails with an index error if
        // the text carries no link.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://policy.example/privacy.htm", browser.getDataString());

        privacy.findViewById(R.id.agree).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(SPUtils.getGDPR());
        // Comparing with the earlier instance works because ShadowDialog keeps returning it when
        // no newer dialog has been created.
        AppTestSupport.start(true);
        assertEquals(privacy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitInThePrivacyNoticeClosesTheApp() {
        // Storage access is not set here; the exit button must finish the activity without
        // recording consent.
        MainActivity activity = AppTestSupport.start(false).get();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_app).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(SPUtils.getGDPR());
    }

    @Test
    public void menuOpensThePrivacyPage() {
        AppTestSupport.setStorageAccess(true);
        MainActivity activity = AppTestSupport.start(true).get();
        activity.findViewById(R.id.btn_menu).performClick();
        // The popup is read from the application shadow, not the activity's one.
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.tv_privacy).performClick();
        assertFalse(menu.isShowing());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("http://policy.example/privacy.htm"), page.getData());
    }

    /**
     * Consumes the next for-result intent, so a later call sees the following request; it expects
     * the all-files-access settings screen for this app's package.
     */
    private static void assertAskedForAccess(MainActivity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());
        assertEquals("package:com.rallenia.proui", request.intent.getDataString());
    }

    @Test
    public void withoutAccessEveryTabShowsItsPanelWhichAsksForIt() throws Exception {
        place("a.pdf", 10, 1_600_000_000L);
        AppTestSupport.indexMedia();
        AppTestSupport.setStorageAccess(false);
        MainActivity activity = AppTestSupport.start(true).get();
        // Without access, the latest dialog explains the need; refusing must close it and start
        // nothing for a result, hence the null check.
        AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(explain.findViewById(R.id.empower).isShown());
        explain.findViewById(R.id.refuse).performClick();
        assertFalse(explain.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

        Fragment media = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(media instanceof LocalMediaFragment);
        // Nine child fragments, one per tab in the first test; each must hide its list and show
        // its prompt instead.
        assertEquals(9, media.getChildFragmentManager().getFragments().size());
        for (Fragment tab : media.getChildFragmentManager().getFragments()) {
            assertEquals(View.GONE, tab.getView().findViewById(R.id.swipe_refresh).getVisibility());
            assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.prompt).getVisibility());
        }
        // Only the PDF tab's button is pressed; one request is enough to prove the panel asks.
        tab(activity, PdfFragment.class).getView().findViewById(R.id.get_permission).performClick();
        assertAskedForAccess(activity);
    }

    @Test
    public void grantedAccessPostsTheEventAndTheTabsLoad() throws Exception {
        place("a.pdf", 10, 1_600_000_000L);
        AppTestSupport.indexMedia();
        AppTestSupport.setStorageAccess(false);
        ActivityController<MainActivity> controller = AppTestSupport.start(true);
        MainActivity activity = controller.get();
        PdfFragment tab = tab(activity, PdfFragment.class);
        assertEquals(0, rows(tab).size());
        ShadowDialog.getLatestDialog().findViewById(R.id.empower).performClick();
        // Peeking keeps the request queued, so assertAskedForAccess can still consume it, while
        // its intent is reused for receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        assertAskedForAccess(activity);

        // Access is switched on before RESULT_OK arrives, so the result handling sees access as
        // granted.
        AppTestSupport.setStorageAccess(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        AppTestSupport.settle();
        // The bus must hold TRUE under the permission-update key, and the PDF tab now lists the
        // one placed file.
        assertEquals(Boolean.TRUE, LiveDataBus.get().with(LiveBusConstant.ON_PERMISSION_UPDATE, Object.class).getValue());
        assertEquals(1, rows(tab).size());
        // A pause and resume cycle must swap the prompt for the list while the PDF tab still lists
        // exactly one row, not two.
        controller.pause().resume();
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.swipe_refresh).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.prompt).getVisibility());
        assertEquals(1, rows(tab).size());
    }
}
