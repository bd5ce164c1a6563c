/*
 * Tests small shared helpers under Robolectric: content URIs for files, storage and media
 * permission checks, MIME types and extensions by name, media ids, a thread pool's sizing and file
 * size formatting. Before any media-store lookup, files are placed and indexed through
 * AppTestSupport and storage access is granted.
 */
package com.rallenia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;

import com.rallenia.common.permissions.PermissionCheckUtils;
import com.rallenia.common.util.AdapterClickAction;
import com.rallenia.common.util.MediaUtils;
import com.rallenia.common.util.ThreadPoolHelper;
import com.rallenia.common.util.UnitUtils;
import com.rallenia.proui.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * L4-L7: AdapterClickAction, PermissionCheckUtils, MediaUtils, ThreadPoolHelper and UnitUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryUtilsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void providerUriIsTheFileProviderForAnApkAndTheMediaStoreOtherwise() throws Exception {
        File apk = AppTestSupport.place("Download/app.apk", 10, 1_600_000_000L);
        File pdf = AppTestSupport.place("Download/a.pdf", 10, 1_600_000_000L);
        AppTestSupport.indexMedia();
        AppTestSupport.setStorageAccess(true);
        Uri apkUri = AdapterClickAction.getProviderUri(context, apk, apk.getPath(), apk.getName(), null);
        // An apk gets the file provider URI, with its path relative to external storage.
        assertEquals("content://com.rallenia.common.fileProvider/external/Download/app.apk", apkUri.toString());
        Uri pdfUri = AdapterClickAction.getProviderUri(context, pdf, pdf.getPath(), pdf.getName(), "application/pdf");
        assertEquals("media", pdfUri.getAuthority());
        assertEquals("content://media/external/file/" + pdfUri.getLastPathSegment(), pdfUri.toString());
        // A path with no media row gives null.
        assertEquals(null, AdapterClickAction.getItemContentUri(context, "/nowhere/b.pdf"));
    }

    @Test
    public void permissionChecksFollowTheGrants() {
        // checkStorage needs both the read and the write storage grants; read alone still fails.
        assertFalse(PermissionCheckUtils.checkStorage(context));
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(PermissionCheckUtils.checkStorage(context));
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionCheckUtils.checkStorage(context));
        // checkMedia needs all three READ_MEDIA permissions, for images, audio and video; the
        // storage grants above do not count.
        assertFalse(PermissionCheckUtils.checkMedia(context));
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        assertTrue(PermissionCheckUtils.checkMedia(context));
    }

    @Test
    public void mediaUtilsGiveTypesExtensionsAndMediaIds() throws Exception {
        // The type comes from the name's extension alone: lower-case mp3 gives "audio/mp3", while
        // the upper-case "C.JPG" finds no type, which is why callers lower-case names first.
        assertEquals("audio/mp3", MediaUtils.getMimeType("/Music/a.mp3"));
        assertEquals("audio/ogg", MediaUtils.getMimeType("b.ogg"));
        assertEquals("", MediaUtils.getMimeType("C.JPG"));
        // Only the part after the last dot counts, dot included.
        assertEquals(".gz", MediaUtils.getExtension("a.tar.gz"));
        // AMR is refused whatever the name's case.
        assertTrue(MediaUtils.unSupportMusic("voice.AMR"));
        assertFalse(MediaUtils.unSupportMusic("song.mp3"));
        File photo = AppTestSupport.place("DCIM/p.jpg", 10, 1_600_000_000L);
        AppTestSupport.indexMedia();
        AppTestSupport.setStorageAccess(true);
        // The picture's id is found among images; asked as a video, the same path gives -1.
        assertTrue(MediaUtils.getMediaId(context, Uri.fromFile(photo).toString(), MediaUtils.RESULT_PICTURE) > 0);
        assertEquals(-1, MediaUtils.getMediaId(context, Uri.fromFile(photo).toString(), MediaUtils.RESULT_VIDEO));
    }

    @Test
    public void threadPoolRunsCoreAndExtraThreadsAndQueuesTheRest() throws Exception {
        // One core thread and at most two. Three blocked tasks must leave exactly two running,
        // with the third waiting. The 200 ms pause gives a wrongly started third task time to show
        // in the count before release lets all three finish.
        ExecutorService pool = ThreadPoolHelper.newInstance(1, 2, "test");
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger running = new AtomicInteger();
        CountDownLatch twoStarted = new CountDownLatch(2);
        CountDownLatch done = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            pool.execute(() -> {
                running.incrementAndGet();
                twoStarted.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                done.countDown();
            });
        }
        assertTrue(twoStarted.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        assertEquals(2, running.get());
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        pool.shutdown();

        // With at most one thread, the second task waits for the first instead of being refused.
        ExecutorService single = ThreadPoolHelper.newInstance(1, 1, "test");
        CountDownLatch both = new CountDownLatch(2);
        single.execute(both::countDown);
        single.execute(both::countDown);
        assertTrue(both.await(5, TimeUnit.SECONDS));
        single.shutdown();
    }

    @Test
    public void unitUtilsPickTheLargestUnit() {
        // Each size takes the largest unit it reaches, with one decimal above bytes: 1536 / 1024 =
        // 1.5KB, 2 × 1048576 = 2.0MB, and 900, below 1024, stays in bytes.
        assertEquals("900byte", UnitUtils.bytes2FileSizes(900));
        assertEquals("1.5KB", UnitUtils.bytes2FileSizes(1536));
        assertEquals("2.0MB", UnitUtils.bytes2FileSizes(2 * 1048576L));
        assertEquals("3.0GB", UnitUtils.bytes2FileSizes(3 * 1073741824L));
    }
}
