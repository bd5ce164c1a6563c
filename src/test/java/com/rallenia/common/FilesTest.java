package com.rallenia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.rallenia.common.util.AdapterClickAction;
import com.rallenia.common.util.FileSizeUtil;
import com.rallenia.common.util.file.QDocumentFileUtil;
import com.rallenia.common.util.file.XCompatFile;
import com.rallenia.common.util.file.XMediaUriFile;
import com.rallenia.proui.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ForkJoinPool;

/**
 * L3: XCompatFile over file://, document-tree and media URIs.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void compatFileListsCreatesFindsRenamesSizesAndDeletesInAFolder() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "Shared");
        root.mkdirs();
        XCompatFile dir = XCompatFile.create(context, Uri.fromFile(root).toString());
        XCompatFile sub = dir.createDirectory("sub");
        XCompatFile note = sub.createFile("note.txt");
        try (OutputStream out = note.getOutputStream()) {
            out.write(new byte[1500]);
        }
        // The nested name adds one more top entry beside "sub", which is why containsCount below
        // is 2.
        dir.createFile("deep/er/a.pdf");

        assertTrue(dir.isDirectory());
        assertEquals(2, dir.containsCount());
        assertTrue(dir.findFile("sub"));
        assertEquals("text/plain", note.getType());
        assertEquals(1500, note.length());
        // FileSizeUtil runs as a fork-join task over the tree; the total is 1500 because the note
        // is the only file with bytes and a.pdf was created empty.
        assertEquals(1500L, (long) ForkJoinPool.commonPool().invoke(new FileSizeUtil(dir)));
        XCompatFile child = dir.findCompatFile("sub").listFiles()[0];
        assertEquals("note.txt", child.getName());
        // The listed child's parent must resolve to the same folder as sub.
        assertEquals(sub.getSimplePath(), child.getParentFile(context).getSimplePath());

        // The note object itself follows the rename: its name changes and its 1500 bytes stay.
        note.renameTo("memo.txt");
        assertFalse(sub.findFile("note.txt"));
        assertTrue(sub.findFile("memo.txt"));
        assertEquals("memo.txt", note.getName());
        assertEquals(1500, note.length());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A serialization round trip must keep the path and still allow listing.
        new ObjectOutputStream(bytes).writeObject(dir);
        XCompatFile copy = (XCompatFile) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(dir.getSimplePath(), copy.getSimplePath());
        assertEquals(2, copy.listFiles().length);
        // Deleting the folder removes its contents and the folder itself; lookups then give null.
        assertTrue(dir.delete());
        assertFalse(root.exists());
        assertNull(dir.findCompatFile("sub"));
    }

    @Test
    public void treeUrisGiveTheirDocumentIdAndParent() {
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Download");
        XCompatFile folder = XCompatFile.create(context, tree.toString());
        // For a tree URI the simple path is the document id.
        assertEquals("primary:Download", folder.getSimplePath());
        Uri single = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Download");
        // Both a single-document URI and the constructor given true show nothing inside this
        // folder.
        assertEquals(0, XCompatFile.create(context, single.toString()).containsCount());
        assertEquals(0, new XCompatFile(context, tree.toString(), true).listFiles().length);
        assertTrue(QDocumentFileUtil.isTreeUri(tree.toString()));
        // The parent drops the last segment of the document id: "primary:Download/a/b.txt" gives
        // "primary:Download/a" in the same tree.
        String file = DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Download/a/b.txt").toString();
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Download/a").toString(),
                QDocumentFileUtil.getParentFileUri(file));
    }

    @Test
    public void mediaUriFileReadsItsRowAndDeletesIt() throws Exception {
        File song = AppTestSupport.place("Music/song.mp3", 4096, 1_600_000_000L);
        AppTestSupport.indexMedia();
        AppTestSupport.setStorageAccess(true);
        // Resolves the file's path to its media-store URI, after the file is indexed and access is
        // granted.
        Uri uri = AdapterClickAction.getItemContentUri(context, song.getAbsolutePath());
        XMediaUriFile media = new XMediaUriFile(context, uri.toString());
        assertTrue(media.exists());
        assertEquals("song.mp3", media.getName());
        assertEquals(4096, media.length());
        assertEquals(song.lastModified(), media.lastModified());
        assertEquals("audio/mpeg", media.getType());
        assertEquals(song.getAbsolutePath(), media.getSimplePath());
        // For a media-backed file, getProviderUri hands back that same media URI.
        assertEquals(uri, AdapterClickAction.getProviderUri(context, XCompatFile.create(context, uri.toString()),
                song.getPath(), song.getName(), "audio/mpeg"));
        // Deleting through the URI removes the file on disk and its row, so a new XMediaUriFile
        // for it no longer exists.
        assertTrue(media.delete());
        assertFalse(song.exists());
        assertFalse(new XMediaUriFile(context, uri.toString()).exists());
    }
}
