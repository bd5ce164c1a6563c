package com.rallenia.proui;

import static com.rallenia.proui.AppTestSupport.backgroundId;
import static com.rallenia.proui.AppTestSupport.list;
import static com.rallenia.proui.AppTestSupport.place;
import static com.rallenia.proui.AppTestSupport.rows;
import static com.rallenia.proui.AppTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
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
        AppTestSupport.setStorageAccess(true);
    }

    private void start() {
        AppTestSupport.indexMedia();
        activity = AppTestSupport.start(true).get();
    }

    /**
     * Taps a row and returns the Intent that its dialog's button (open or share) starts.
     */
    private Intent tapThen(Fragment tab, int row, int button) {
        list(tab).getChildAt(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pdfTabListsNewestFirstAndOpensOrSharesOne() throws Exception {
        File old = place("Docs/old.pdf", 2048, 1_600_000_000L);
        place("new.pdf", 100, 1_700_000_000L);
        place("notes.txt", 10, 1_650_000_000L);
        start();
        PdfFragment tab = tab(activity, PdfFragment.class);
        assertEquals(Arrays.asList("new.pdf", "old.pdf"), rows(tab));
        RecyclerView.ViewHolder row = list(tab).findViewHolderForAdapterPosition(1);
        assertEquals("2.0KB", ((TextView) row.itemView.findViewById(R.id.file_size)).getText().toString());
        assertTrue(((TextView) row.itemView.findViewById(R.id.file_date)).getText().toString().startsWith("2020-09-1"));
        assertEquals(R.mipmap.file_icon_pdf, backgroundId(row.itemView.findViewById(R.id.file_icon)));

        Intent open = tapThen(tab, 1, R.id.open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content://media/external/file/", open.getDataString().replaceAll("\\d+$", ""));
        Intent share = tapThen(tab, 1, R.id.share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(open.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(old.getAbsolutePath(), queryPath(open.getData()));
    }

    private String queryPath(Uri uri) {
        android.database.Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }

    @Test
    public void pushLoadsTheNextPageAndPullReloads() throws Exception {
        for (int i = 0; i <= 60; i++) {
            place(String.format("p%02d.pdf", i), 10, 1_600_000_000L + i);
        }
        start();
        PdfFragment tab = tab(activity, PdfFragment.class);
        RecyclerView list = list(tab);
        assertEquals(60, list.getAdapter().getItemCount());
        list.scrollToPosition(59);
        list(tab);
        AppTestSupport.drag(tab.getView().findViewById(R.id.swipe_refresh), 800, 200);
        AppTestSupport.settle();
        assertEquals(61, list.getAdapter().getItemCount());
        assertEquals("p00.pdf", rows(tab).get(rows(tab).size() - 1));

        place("latest.pdf", 10, 1_700_000_000L);
        AppTestSupport.indexMedia();
        list.scrollToPosition(0);
        list(tab);
        AppTestSupport.pull(tab.getView().findViewById(R.id.swipe_refresh));
        assertEquals(60, list.getAdapter().getItemCount());
        assertEquals("latest.pdf", rows(tab).get(0));
    }

    @Test
    public void txtTabListsTextFilesAndOpensOne() throws Exception {
        place("Docs/notes.txt", 10, 1_600_000_000L);
        place("book.pdf", 10, 1_600_000_000L);
        start();
        TxtFragment tab = tab(activity, TxtFragment.class);
        assertEquals(Arrays.asList("notes.txt"), rows(tab));
        assertEquals(R.mipmap.file_icon_txt, backgroundId(list(tab).getChildAt(0).findViewById(R.id.file_icon)));
        assertEquals("text/plain", tapThen(tab, 0, R.id.open).getType());
    }

    @Test
    public void epubTabListsEbooksByExtensionEachWithItsIcon() throws Exception {
        place("a.epub", 10, 1_600_000_003L);
        place("b.umd", 10, 1_600_000_002L);
        place("c.chm", 10, 1_600_000_001L);
        place("d.txt", 10, 1_600_000_000L);
        start();
        EpubFragment tab = tab(activity, EpubFragment.class);
        assertEquals(Arrays.asList("a.epub", "b.umd", "c.chm"), rows(tab));
        RecyclerView list = list(tab);
        int[] icons = {R.mipmap.file_icon_epub, R.mipmap.file_icon_umd, R.mipmap.file_icon_chm};
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], backgroundId(list.getChildAt(i).findViewById(R.id.file_icon)));
        }
        assertEquals(Intent.ACTION_VIEW, tapThen(tab, 0, R.id.open).getAction());
    }

    @Test
    public void docTabOpensEachKindInAViewerForIt() throws Exception {
        place("a.doc", 10, 1_600_000_003L);
        place("b.xls", 10, 1_600_000_002L);
        place("c.ppt", 10, 1_600_000_001L);
        start();
        DocFragment tab = tab(activity, DocFragment.class);
        assertEquals(Arrays.asList("a.doc", "b.xls", "c.ppt"), rows(tab));
        RecyclerView list = list(tab);
        int[] icons = {R.mipmap.file_icon_doc, R.mipmap.file_icon_xls, R.mipmap.file_icon_ppt};
        String[] types = {"application/msword", "application/vnd.ms-excel", "application/vnd.ms-powerpoint"};
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], backgroundId(list.getChildAt(i).findViewById(R.id.file_icon)));
            list.getChildAt(i).performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(types[i], open.getType());
        }
    }

    @Test
    public void photoTabShowsAGridAndOpensTheViewerAtThePicture() throws Exception {
        for (int i = 0; i < 4; i++) {
            place("DCIM/img" + i + ".jpg", 10, 1_600_000_000L + i);
        }
        start();
        PhotoFragment tab = tab(activity, PhotoFragment.class);
        RecyclerView list = list(tab);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        list.getChildAt(1).performClick();
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());

        PictureActivity viewer = Robolectric.buildActivity(PictureActivity.class, picture).setup().get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.arrowScroll(android.view.View.FOCUS_RIGHT);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void musicTabPlaysATrackAndMovesThroughTheList() throws Exception {
        String[] names = {"one.mp3", "two.mp3", "three.mp3"};
        for (int i = 0; i < names.length; i++) {
            File track = place("Music/" + names[i], 10, 1_600_000_010L - i);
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
        assertEquals("Pause", playButton.getText().toString());
        playButton.performClick();
        assertEquals("Play", playButton.getText().toString());
        player.findViewById(R.id.next).performClick();
        assertEquals("three.mp3", name.getText().toString());
        assertEquals("Pause", playButton.getText().toString());
        player.findViewById(R.id.next).performClick();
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
        assertEquals(video.getAbsolutePath(), videoView.getVideoPath());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
    }

    @Test
    public void zipTabListsEveryArchiveKindWithItsIcon() throws Exception {
        place("a.zip", 10, 1_600_000_004L);
        place("b.rar", 10, 1_600_000_003L);
        place("c.tar", 10, 1_600_000_002L);
        place("d.7z", 10, 1_600_000_001L);
        place("e.pdf", 10, 1_600_000_000L);
        start();
        ZipFragment tab = tab(activity, ZipFragment.class);
        assertEquals(Arrays.asList("a.zip", "b.rar", "c.tar", "d.7z"), rows(tab));
        RecyclerView list = list(tab);
        int[] icons = {R.mipmap.file_icon_zip, R.mipmap.file_icon_rar, R.mipmap.file_icon_tar, R.mipmap.file_icon_7zip};
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], backgroundId(list.getChildAt(i).findViewById(R.id.file_icon)));
        }
        assertEquals(Intent.ACTION_SEND, tapThen(tab, 1, R.id.share).getAction());
    }

    @Test
    public void fileTabBrowsesFoldersButNeverAboveTheRoot() throws Exception {
        place("Music/song.mp3", 10, 1_600_000_000L);
        place("b.pdf", 10, 1_600_000_000L);
        place("a.txt", 10, 1_600_000_000L);
        start();
        FileFragment tab = tab(activity, FileFragment.class);
        TextView path = tab.getView().findViewById(R.id.file_path);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(root, path.getText().toString());
        assertEquals(Arrays.asList("Music", "a.txt", "b.pdf"), rows(tab));
        assertEquals(R.mipmap.file_icon_folder, backgroundId(list(tab).getChildAt(0).findViewById(R.id.file_icon)));

        list(tab).getChildAt(0).performClick();
        AppTestSupport.settle();
        assertEquals(root + "/Music", path.getText().toString());
        assertEquals(Arrays.asList("返回上一级", "song.mp3"), rows(tab));
        list(tab).getChildAt(0).performClick();
        AppTestSupport.settle();
        assertEquals(root, path.getText().toString());
        assertEquals(3, rows(tab).size());

        list(tab).getChildAt(0).performClick();
        AppTestSupport.settle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppTestSupport.settle();
        assertEquals(root, path.getText().toString());
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppTestSupport.settle();
        assertEquals(root, path.getText().toString());
        assertEquals(Arrays.asList("Music", "a.txt", "b.pdf"), rows(tab));
        assertFalse(activity.isFinishing());
    }
}
