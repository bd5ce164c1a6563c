/*
 * Builds the media lists for the app's tabs from two sources. The getters for documents, e-books,
 * archives, photos, music and video each build a selection and its arguments for query. query asks
 * the media store for one page of rows, newest first, and turns each row into a BaseMediaEntity,
 * refining its type through SUB_TYPES. getFilesList instead lists one folder on disk and types
 * each entry through FILE_TYPES, SUB_TYPES and the MIME type. Both maps are filled once in the
 * static block and only read afterwards.
 */
package com.rallenia.proui.query;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.rallenia.common.base.BaseApplication;
import com.rallenia.common.util.MediaUtils;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.util.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the media lists from the media store, newest first and one page per call, and lists one
 * folder of the file system.
 */
public class QueryUtil {

    /**
     * query reads these columns by index, so the order matters: 0 path, 1 display name, 2 MIME
     * type, 3 size, 4 modification date.
     */
    private static final String[] PROJECTION = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};

    /**
     * The sub types of documents (by MIME type), e-books and archives (by extension).
     */
    private static final Map<String, Integer> SUB_TYPES = new HashMap<>();

    /**
     * The File tab's types by extension, then e-books and archives by their sub type; images, audio
     * and video go by MIME type.
     */
    private static final Map<String, Integer> FILE_TYPES = new HashMap<>();

    static {
        SUB_TYPES.put(Constant.QUERY_DOC_WORD, Constant.MEDIA_SUB_TYPE_WORD);
        SUB_TYPES.put(Constant.QUERY_DOC_EXCEL, Constant.MEDIA_SUB_TYPE_EXCEL);
        SUB_TYPES.put(Constant.QUERY_DOC_PPT, Constant.MEDIA_SUB_TYPE_PPT);
        SUB_TYPES.put(Constant.QUERY_EPUB, Constant.MEDIA_SUB_TYPE_EPUB);
        SUB_TYPES.put(Constant.QUERY_UMD, Constant.MEDIA_SUB_TYPE_UMD);
        SUB_TYPES.put(Constant.QUERY_CHM, Constant.MEDIA_SUB_TYPE_CHM);
        SUB_TYPES.put("zip", Constant.MEDIA_SUB_TYPE_ZIP);
        SUB_TYPES.put("rar", Constant.MEDIA_SUB_TYPE_RAR);
        SUB_TYPES.put("tar", Constant.MEDIA_SUB_TYPE_TAR);
        SUB_TYPES.put("7z", Constant.MEDIA_SUB_TYPE_7ZIP);
        FILE_TYPES.put("pdf", Constant.MEDIA_TYPE_PDF);
        FILE_TYPES.put("txt", Constant.MEDIA_TYPE_TXT);
    }

    public List<BaseMediaEntity> getDocMedia(String[] mimeTypes, int type, int page) {
        return query(MediaStore.Files.getContentUri("external"), inMimeTypes(mimeTypes), mimeTypes,
                Constant.LIMIT_QUERY_DOC, page, type);
    }

    public List<BaseMediaEntity> getEbook(String[] extensions, int page) {
        // Matches by path suffix only: {"epub"} gives the selection "_data LIKE ?" with the
        // argument "%.epub".
        return query(MediaStore.Files.getContentUri("external"), withExtensions(null, extensions),
                likeExtensions(extensions), Constant.LIMIT_QUERY_DOC, page, Constant.MEDIA_TYPE_EPUB);
    }

    /**
     * The archives of the given MIME types, and rar, tar and 7z files by their extension.
     */
    public List<BaseMediaEntity> getZipMedia(String[] mimeTypes, int page) {
        String[] extensions = {"rar", "tar", "7z"};
        // The arguments must follow the placeholders' order: the MIME types for the IN list first,
        // then one LIKE pattern per extension. With two MIME types the selection reads "mime_type
        // IN (?,?) OR _data LIKE ? OR _data LIKE ? OR _data LIKE ?" and takes five arguments.
        List<String> args = new ArrayList<>(Arrays.asList(mimeTypes));
        args.addAll(Arrays.asList(likeExtensions(extensions)));
        return query(MediaStore.Files.getContentUri("external"), withExtensions(inMimeTypes(mimeTypes), extensions),
                args.toArray(new String[0]), Constant.LIMIT_QUERY_DOC, page, Constant.MEDIA_TYPE_ZIP);
    }

    public List<BaseMediaEntity> getAllPhoto(int page) {
        return query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, Constant.LIMIT_QUERY_PHOTO, page,
                Constant.MEDIA_TYPE_PHOTO);
    }

    public List<BaseMediaEntity> getAllMusic(int page) {
        return query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, Constant.LIMIT_QUERY_MUSIC, page,
                Constant.MEDIA_TYPE_MUSIC);
    }

    public List<BaseMediaEntity> getAllVideo(int page) {
        return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, Constant.LIMIT_QUERY_MUSIC, page,
                Constant.MEDIA_TYPE_VIDEO);
    }

    /**
     * The folders and files of one folder, folders first, each by name; null when it can't be
     * read.
     */
    public List<BaseMediaEntity> getFilesList(String path) {
        // listFiles gives null when the path is not a readable folder, and that null is returned
        // to the caller.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        // Folders sort before files, then names compare without case: a folder "Zeta" and files
        // "banana.txt" and "Apple.pdf" come out as Zeta, Apple.pdf, banana.txt.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        List<BaseMediaEntity> list = new ArrayList<>();
        for (File file : files) {
            // The name is lower-cased first; the tests show MediaUtils.getMimeType finding no type
            // for an upper-case name such as "C.JPG".
            String mimeType = MediaUtils.getMimeType(file.getName().toLowerCase(Locale.ROOT));
            int type = Constant.MEDIA_TYPE_DIR;
            if (!file.isDirectory()) {
                String extension = extension(file.getName());
                // FILE_TYPES is tried first, then SUB_TYPES, whose extension keys cover the
                // archives, then the MIME type's prefix. So "a.PDF" becomes MEDIA_TYPE_PDF, "b.7z"
                // becomes MEDIA_SUB_TYPE_7ZIP, and "c.xyz" with no image, audio or video type
                // becomes MEDIA_TYPE_UNKNOWN.
                Integer fileType = FILE_TYPES.containsKey(extension) ? FILE_TYPES.get(extension) : SUB_TYPES.get(extension);
                type = fileType != null ? fileType : mimeType.startsWith("image/") ? Constant.MEDIA_TYPE_PHOTO
                        : mimeType.startsWith("audio/") ? Constant.MEDIA_TYPE_MUSIC
                        : mimeType.startsWith("video/") ? Constant.MEDIA_TYPE_VIDEO : Constant.MEDIA_TYPE_UNKNOWN;
            }
            // A file listing has no album, so the album id is 0; folders keep the MEDIA_TYPE_DIR
            // set above.
            list.add(new BaseMediaEntity(type, file.getName(), file.getAbsolutePath(), mimeType, file.length(),
                    file.lastModified(), 0, file.isDirectory()));
        }
        return list;
    }

    /**
     * The extension in lower case, without its dot.
     */
    private static String extension(String name) {
        // MediaUtils.getExtension keeps the part after the last dot, dot included (".gz" for
        // "a.tar.gz"), so this gives "gz".
        return MediaUtils.getExtension(name).replace(".", "").toLowerCase(Locale.ROOT);
    }

    private static String inMimeTypes(String[] mimeTypes) {
        // One placeholder per type: three types give "mime_type IN (?,?,?)".
        return MediaStore.MediaColumns.MIME_TYPE + " IN (" + TextUtils.join(",", Collections.nCopies(mimeTypes.length, "?")) + ")";
    }

    /**
     * ORs the optional selection with one "_data LIKE ?" term per extension; with a null selection
     * only the LIKE terms remain.
     */
    private static String withExtensions(String selection, String[] extensions) {
        List<String> parts = new ArrayList<>();
        if (selection != null) {
            parts.add(selection);
        }
        for (int i = 0; i < extensions.length; i++) {
            parts.add(MediaStore.MediaColumns.DATA + " LIKE ?");
        }
        return TextUtils.join(" OR ", parts);
    }

    private static String[] likeExtensions(String[] extensions) {
        String[] args = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            // The leading "%" matches any path ending in the extension: "rar" becomes "%.rar".
            args[i] = "%." + extensions[i];
        }
        return args;
    }

    /**
     * One page, newest first, through the limit and offset query arguments.
     */
    private List<BaseMediaEntity> query(Uri uri, String selection, String[] selectionArgs, int limit, int page,
                                        int type) {
        String[] projection = PROJECTION;
        // Only music rows carry an album id, so ALBUM_ID is appended after the five shared
        // columns, at index PROJECTION.length.
        if (type == Constant.MEDIA_TYPE_MUSIC) {
            projection = Arrays.copyOf(PROJECTION, PROJECTION.length + 1);
            projection[PROJECTION.length] = MediaStore.Audio.AudioColumns.ALBUM_ID;
        }
        Bundle args = new Bundle();
        args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        args.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
        // Pages count from 0: with a limit of 20, page 0 reads the first 20 rows and page 2 skips
        // 40.
        args.putInt(ContentResolver.QUERY_ARG_OFFSET, page * limit);
        List<BaseMediaEntity> list = new ArrayList<>();
        Cursor cursor = BaseApplication.getApplication().getContentResolver().query(uri, projection, args, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String mimeType = cursor.getString(2);
                // The MIME type is tried first, then the path's extension. A rar file found by
                // LIKE still gets MEDIA_SUB_TYPE_RAR, and a row matching neither keeps the type
                // the caller passed.
                Integer subType = SUB_TYPES.get(mimeType);
                if (subType == null) {
                    subType = SUB_TYPES.get(extension(path));
                }
                long albumId = projection.length > PROJECTION.length ? cursor.getLong(PROJECTION.length) : 0;
                // DATE_MODIFIED is in seconds; times 1000 it is in milliseconds like
                // File.lastModified in getFilesList, so 1600000000 becomes 1600000000000.
                list.add(new BaseMediaEntity(subType != null ? subType : type, cursor.getString(1), path, mimeType,
                        cursor.getLong(3), cursor.getLong(4) * 1000, albumId, false));
            }
        } finally {
            // Closed in finally, so a failing row read still frees the cursor.
            cursor.close();
        }
        return list;
    }
}
