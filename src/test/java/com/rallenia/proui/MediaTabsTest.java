/*
 * Drives the launcher's file tabs over files written to the emulated external storage. Each test
 * places files, indexes them through AppTestSupport.indexMedia and starts MainActivity with the
 * privacy notice agreed. It then finds a tab, reads its rows and icons, and taps rows to check the
 * Intent, dialog or player that follows. Placing comes before start so the first query sees the
 * files, and modification seconds decide their order in the newest-first lists. Player and viewer
 * activities are built from the Intent the tab started, to check what they show.
 */
package com.rallenia.proui;

import static com.rallenia.proui.AppTestSupport.backgroundId;
import static com.rallenia.proui.AppTestSupport.list;
import static com.rallenia.proui.AppTestSupport.place;
import static com.rallenia.proui.AppTestSupport.rows;
import static com.rallenia.proui.AppTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rallenia.proui.activity.MainActivity;
import com.rallenia.proui.activity.VideoPlayerActivity;
import com.rallenia.proui.audio.MusicPlayerActivity;
import com.rallenia.proui.local.DocFragment;
import com.rallenia.proui.local.EpubFragment;
import com.rallenia.proui.local.FileFragment;
import com.rallenia.proui.local.MusicFragment;
import com.rallenia.proui.local.PdfFragment;
import com.rallenia.proui.local.PhotoFragment;
import com.rallenia.proui.local.TxtFragment;
import com.rallenia.proui.local.VideoFragment;
import com.rallenia.proui.local.ZipFragment;
import com.rallenia.proui.local.adapter.CommonFileAdapter;
import com.rallenia.proui.local.adapter.DocFileAdapter;
import com.rallenia.proui.photo.PictureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

/**
 * A4-A12: each tab as LocalMediaFragment's pager shows it, on files placed in the emulated
 * storage, with storage access granted.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTabsTest {

    private MainActivity activity;

    @Before
    public void grantAccess() {
        // Runs before each test and so before any start, letting the tabs see all-files access
        // when they first load.
        AppTestSupport.setStorageAccess(true);
    }

    private void start() {
        // Indexing comes first, so the app's first query finds the files already placed. A test
        // that places more files later must index again.
        AppTestSupport.indexMedia();
        activity = AppTestSupport.start(true).get();
    }

    /**
     * Places small files, the first the newest, and starts the app.
     */
    private void startWith(String... paths) throws Exception {
        // With n paths, path i is modified at second 1_600_000_000 + n - i. For three paths that
        // is +3, +2 and +1, so the first is newest and newest-first tabs list them in argument
        // order.
        for (int i = 0; i < paths.length; i++) {
            place(paths[i], 10, 1_600_000_000L + paths.length - i);
        }
        start();
    }

    /**
     * Checks the background resource of each of the first icons.length rows, in the order the list
     * has laid them out from the top.
     */
    private static void assertIcons(Fragment tab, int... icons) {
        RecyclerView list = list(tab);
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], backgroundId(list.getChildAt(i).findViewById(R.id.file_icon)));
        }
    }

    /**
     * Taps a row and returns the Intent that its dialog's button (open or share) starts.
     */
    private Intent tapThen(Fragment tab, int row, int button) {
        // A row tap opens a dialog. Its open or share button then starts the Intent, which
        // getNextStartedActivity takes off the queue of started activities.
        list(tab).getChildAt(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pdfTabListsNewestFirstAndOpensOrSharesOne() throws Exception {
        // 2048 bytes, so its row shows 2.0KB (2048 / 1024); notes.txt is placed to show that the
        // PDF tab leaves it out.
        File old = place("Docs/old.pdf", 2048, 1_600_000_000L);
        place("new.pdf", 100, 1_700_000_000L);
        place("notes.txt", 10, 1_650_000_000L);
        start();
        PdfFragment tab = tab(activity, PdfFragment.class);
        assertEquals(Arrays.asList("new.pdf", "old.pdf"), rows(tab));
        // Position 1 is old.pdf, since new.pdf has the later second.
        RecyclerView.ViewHolder row = list(tab).findViewHolderForAdapterPosition(1);
        assertEquals("2.0KB", ((TextView) row.itemView.findViewById(R.id.file_size)).getText().toString());
        // Only a prefix of the date text is checked, because the day shown depends on the time
        // zone.
        assertTrue(((TextView) row.itemView.findViewById(R.id.file_date)).getText().toString().startsWith("2020-09-1"));
        assertEquals(R.mipmap.file_icon_pdf, backgroundId(row.itemView.findViewById(R.id.file_icon)));

        Intent open = tapThen(tab, 1, R.id.open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The flag lets the app that receives the Intent read the content URI.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The data is a media-store file URI. Its trailing numeric id is stripped before
        // comparing, since the id depends on indexing.
        assertEquals("content://media/external/file/", open.getDataString().replaceAll("\\d+$", ""));
        Intent share = tapThen(tab, 1, R.id.share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share sends the same URI that open used, under EXTRA_STREAM.
        assertEquals(open.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Resolving the URI back through the content resolver yields old.pdf's absolute path, so
        // the tapped row maps to the right file.
        assertEquals(old.getAbsolutePath(), queryPath(open.getData()));
    }

    /**
     * Reads the _data column for the URI's single row, which holds the file path. It expects a
     * non-null cursor with at least one row.
     */
    private String queryPath(Uri uri) {
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }

    @Test
    public void pushLoadsTheNextPageAndPullReloads() throws Exception {
        // Places 61 files, p00 oldest to p60 newest, one more than the first page holds.
        for (int i = 0; i <= 60; i++) {
            place(String.format("p%02d.pdf", i), 10, 1_600_000_000L + i);
        }
        start();
        PdfFragment tab = tab(activity, PdfFragment.class);
        RecyclerView list = list(tab);
        // The first page holds 60, which leaves p00 out.
        assertEquals(60, list.getAdapter().getItemCount());
        // Scrolling to the last row and laying out again puts the list at its end before the push.
        list.scrollToPosition(59);
        list(tab);
        // Dragging from 800 up to 200 is a push, which loads the next page: the one remaining
        // file.
        AppTestSupport.drag(tab.getView().findViewById(R.id.swipe_refresh), 800, 200);
        AppTestSupport.settle();
        assertEquals(61, list.getAdapter().getItemCount());
        // The oldest file, p00, comes last.
        assertEquals("p00.pdf", rows(tab).get(rows(tab).size() - 1));

        place("latest.pdf", 10, 1_700_000_000L);
        // Setting the provider up again makes the file placed just before visible to the reload's
        // new query.
        AppTestSupport.indexMedia();
        list.scrollToPosition(0);
        list(tab);
        // The pull reloads from the first page, so the count drops back to 60 with latest.pdf, the
        // newest, on top.
        AppTestSupport.pull(tab.getView().findViewById(R.id.swipe_refresh));
        assertEquals(60, list.getAdapter().getItemCount());
        assertEquals("latest.pdf", rows(tab).get(0));
    }

    @Test
    public void txtTabListsTextFilesAndOpensOne() throws Exception {
        startWith("Docs/notes.txt", "book.pdf");
        TxtFragment tab = tab(activity, TxtFragment.class);
        // book.pdf is placed too, but the text tab filters it out.
        assertEquals(Arrays.asList("notes.txt"), rows(tab));
        assertIcons(tab, R.mipmap.file_icon_txt);
        assertEquals("text/plain", tapThen(tab, 0, R.id.open).getType());

        // A null entry, which the adapter binds, opens nothing.
        CommonFileAdapter adapter = (CommonFileAdapter) list(tab).getAdapter();
        // The null goes straight into the adapter's list and is bound as a second row.
        adapter.getMediaList().add(null);
        adapter.notifyDataSetChanged();
        // The dialog from the earlier tap is kept, so any new dialog would show as a different
        // instance.
        Dialog shown = ShadowDialog.getLatestDialog();
        list(tab).getChildAt(1).performClick();
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void epubTabListsEbooksByExtensionEachWithItsIcon() throws Exception {
        // d.txt belongs to the text tab and is left out; each of the three ebook types gets its
        // own icon.
        startWith("a.epub", "b.umd", "c.chm", "d.txt");
        EpubFragment tab = tab(activity, EpubFragment.class);
        assertEquals(Arrays.asList("a.epub", "b.umd", "c.chm"), rows(tab));
        assertIcons(tab, R.mipmap.file_icon_epub, R.mipmap.file_icon_umd, R.mipmap.file_icon_chm);
        assertEquals(Intent.ACTION_VIEW, tapThen(tab, 0, R.id.open).getAction());
    }

    @Test
    public void docTabOpensEachKindInAViewerForIt() throws Exception {
        startWith("a.doc", "b.xls", "c.ppt");
        DocFragment tab = tab(activity, DocFragment.class);
        assertEquals(Arrays.asList("a.doc", "b.xls", "c.ppt"), rows(tab));
        assertIcons(tab, R.mipmap.file_icon_doc, R.mipmap.file_icon_xls, R.mipmap.file_icon_ppt);
        String[] types = {"application/msword", "application/vnd.ms-excel", "application/vnd.ms-powerpoint"};
        for (int i = 0; i < types.length; i++) {
            // In this tab a row tap starts the viewer directly, with no dialog between.
            list(tab).getChildAt(i).performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(types[i], open.getType());
        }
        DocFileAdapter adapter = (DocFileAdapter) list(tab).getAdapter();
        adapter.getMediaList().add(null);
        adapter.notifyDataSetChanged();
        list(tab).getChildAt(3).performClick();
        // The null row starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // With no viewer on the device the tap is logged, not thrown.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the Intent, so nothing is recorded as started.
        list(tab).getChildAt(0).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void photoTabShowsAGridAndOpensTheViewerAtThePicture() throws Exception {
        startWith("DCIM/img0.jpg", "DCIM/img1.jpg", "DCIM/img2.jpg", "DCIM/img3.jpg");
        PhotoFragment tab = tab(activity, PhotoFragment.class);
        RecyclerView list = list(tab);
        assertEquals(4, list.getAdapter().getItemCount());
        // Photos show as a grid, three across.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        list.getChildAt(1).performClick();
        Intent picture = shadowOf(activity).getNextStartedActivity();
        // Tapping the second picture opens PictureActivity directly.
        assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());

        // The viewer is built from the Intent the tab started, so it gets the same extras the tab
        // sent.
        PictureActivity viewer = Robolectric.buildActivity(PictureActivity.class, picture).setup().get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The viewer opens at the tapped picture, index 1 of 4.
        assertEquals(1, pager.getCurrentItem());
        pager.arrowScroll(View.FOCUS_RIGHT);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void musicTabPlaysATrackAndMovesThroughTheList() throws Exception {
        String[] names = {"one.mp3", "two.mp3", "three.mp3"};
        for (int i = 0; i < names.length; i++) {
            // The seconds count down, so one.mp3 is newest and the list keeps the array's order.
            File track = place("Music/" + names[i], 10, 1_600_000_010L - i);
            // Registers a 60-second length with no preparation delay for each path, which
            // ShadowMediaPlayer needs before it accepts the file as a data source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        start();
        MusicFragment tab = tab(activity, MusicFragment.class);
        assertEquals(Arrays.asList(names), rows(tab));
        list(tab).getChildAt(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());

        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, play).setup().get();
        TextView name = player.findViewById(R.id.music_name);
        TextView playButton = player.findViewById(R.id.play);
        assertEquals("two.mp3", name.getText().toString());
        // Playback starts when the player opens, so the button offers Pause.
        assertEquals("Pause", playButton.getText().toString());
        playButton.performClick();
        assertEquals("Play", playButton.getText().toString());
        player.findViewById(R.id.next).performClick();
        assertEquals("three.mp3", name.getText().toString());
        // Next starts the following track playing.
        assertEquals("Pause", playButton.getText().toString());
        player.findViewById(R.id.next).performClick();
        // Next from the last track wraps round to the first, and previous from the first wraps
        // round to the last.
        assertEquals("one.mp3", name.getText().toString());
        player.findViewById(R.id.previous).performClick();
        assertEquals("three.mp3", name.getText().toString());
    }

    @Test
    public void videoTabPlaysTheTappedVideo() throws Exception {
        File video = place("Movies/clip.mp4", 10, 1_600_000_000L);
        start();
        VideoFragment tab = tab(activity, VideoFragment.class);
        assertEquals(Arrays.asList("clip.mp4"), rows(tab));
        list(tab).getChildAt(0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) player.findViewById(R.id.video_view));
        // The player has the tapped file's path and is in the started state.
        assertEquals(video.getAbsolutePath(), videoView.getVideoPath());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
    }

    @Test
    public void zipTabListsEveryArchiveKindWithItsIcon() throws Exception {
        // e.pdf is left out, and each archive type gets its own icon.
        startWith("a.zip", "b.rar", "c.tar", "d.7z", "e.pdf");
        ZipFragment tab = tab(activity, ZipFragment.class);
        assertEquals(Arrays.asList("a.zip", "b.rar", "c.tar", "d.7z"), rows(tab));
        assertIcons(tab, R.mipmap.file_icon_zip, R.mipmap.file_icon_rar, R.mipmap.file_icon_tar, R.mipmap.file_icon_7zip);
        // Share is tapped on row 1, which is b.rar.
        assertEquals(Intent.ACTION_SEND, tapThen(tab, 1, R.id.share).getAction());
    }

    @Test
    public void fileTabBrowsesFoldersButNeverAboveTheRoot() throws Exception {
        startWith("Music/song.mp3", "c.rar", "b.pdf", "a.txt");
        FileFragment tab = tab(activity, FileFragment.class);
        ViewPager pager = activity.findViewById(R.id.select_pager);
        // Index 8 of the pager is the File tab, which shows the storage root.
        pager.setCurrentItem(8);
        TextView path = tab.getView().findViewById(R.id.file_path);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(root, path.getText().toString());
        // The root lists folders first, then files by name rather than date: a.txt is the oldest
        // file but comes first among them.
        assertEquals(Arrays.asList("Music", "a.txt", "b.pdf", "c.rar"), rows(tab));
        assertIcons(tab, R.mipmap.file_icon_folder, R.mipmap.file_icon_txt, R.mipmap.file_icon_pdf,
                R.mipmap.file_icon_rar);

        list(tab).getChildAt(0).performClick();
        AppTestSupport.settle();
        assertEquals(root + "/Music", path.getText().toString());
        // Inside a folder, the first row leads back up a level, and song.mp3 follows it.
        assertEquals(Arrays.asList("返回上一级", "song.mp3"), rows(tab));
        // Tapping that row returns to the root, which has no such row, so there are four rows
        // again.
        list(tab).getChildAt(0).performClick();
        AppTestSupport.settle();
        assertEquals(root, path.getText().toString());
        assertEquals(4, rows(tab).size());

        list(tab).getChildAt(0).performClick();
        AppTestSupport.settle();
        // Back first leaves Music for the root.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppTestSupport.settle();
        assertEquals(root, path.getText().toString());
        // Back at the root doesn't go above it; the activity finishes instead.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppTestSupport.settle();
        assertEquals(root, path.getText().toString());
        assertEquals(Arrays.asList("Music", "a.txt", "b.pdf", "c.rar"), rows(tab));
        assertTrue(activity.isFinishing());

        // While another tab shows, back leaves the File tab's folder as it is.
        list(tab).getChildAt(0).performClick();
        AppTestSupport.settle();
        // Showing the first tab means the File tab is no longer the one in view.
        pager.setCurrentItem(0);
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppTestSupport.settle();
        // The back press went elsewhere, so the File tab still shows Music.
        assertEquals(root + "/Music", path.getText().toString());
    }
}
