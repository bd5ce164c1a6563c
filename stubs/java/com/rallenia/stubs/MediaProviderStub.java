/*
 * STAND-IN, not project code: a small working replacement of the platform's media provider
 * (authority "media"), which Robolectric does not have. The start and the tests register it with
 * Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY) after placing
 * their files. On creation it indexes every file under the external storage directory in an
 * in-memory SQLite table (path, name, size, modified date in seconds, MIME type from the
 * extension, media type, and for audio an album id per folder) and answers queries of the
 * external volume's Files, Images, Audio and Video tables, of a whole table or of one row by id,
 * honouring projection, selection, selection arguments, sort order, limit and offset. Like the
 * platform's, it shows an app without storage access (all-files access or the storage permission)
 * none of these files. Deleting rows deletes their files too.
 */
package com.rallenia.stubs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProviderStub extends ContentProvider {

    /**
     * The views of media types 1, 2 and 3, and the first part of their MIME types.
     */
    private static final String[] MEDIA_TABLES = {"images", "audio", "video"};
    private static final List<String> MEDIA_KINDS = Arrays.asList("image", "audio", "video");

    private SQLiteDatabase db;
    private final Map<String, Long> albumIds = new HashMap<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, date_modified INTEGER, mime_type TEXT, media_type INTEGER, album_id INTEGER)");
        for (int i = 0; i < MEDIA_TABLES.length; i++) {
            db.execSQL("CREATE VIEW " + MEDIA_TABLES[i] + " AS SELECT * FROM files WHERE media_type = " + (i + 1));
        }
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
            int mediaType = MEDIA_KINDS.indexOf(mimeType == null ? "" : mimeType.split("/")[0]) + 1;
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
            if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
                String album = file.getParent();
                if (!albumIds.containsKey(album)) {
                    albumIds.put(album, albumIds.size() + 1L);
                }
                values.put(MediaStore.Audio.AudioColumns.ALBUM_ID, albumIds.get(album));
            }
            db.insert("files", null, values);
        }
    }

    /**
     * The table of content://media/external/{file | images/media | audio/media | video/media}[/id],
     * or null.
     */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2 && "file".equals(segments.get(1))) {
            return "files";
        }
        if (segments.size() >= 3 && "media".equals(segments.get(2)) && Arrays.asList(MEDIA_TABLES).contains(segments.get(1))) {
            return segments.get(1);
        }
        return null;
    }

    /**
     * The selection, narrowed to the row whose id ends the uri, if one does.
     */
    private static String selection(Uri uri, String selection, List<String> args) {
        if (uri.getPathSegments().size() != ("files".equals(table(uri)) ? 3 : 4)) {
            return selection;
        }
        args.add(uri.getLastPathSegment());
        return TextUtils.isEmpty(selection) ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        queryArgs = queryArgs != null ? queryArgs : Bundle.EMPTY;
        List<String> args = new ArrayList<>();
        String[] given = queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
        if (given != null) {
            args.addAll(Arrays.asList(given));
        }
        String selection = selection(uri, queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION), args);
        if (!Environment.isExternalStorageManager(Environment.getExternalStorageDirectory())
                && getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            selection = "0";
            args.clear();
        }
        String limit = null;
        if (queryArgs.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            limit = queryArgs.getInt(ContentResolver.QUERY_ARG_OFFSET, 0) + "," + queryArgs.getInt(ContentResolver.QUERY_ARG_LIMIT);
        }
        return db.query(table, projection, selection, args.toArray(new String[0]), null, null,
                queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), limit);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null) {
            return 0;
        }
        List<String> args = new ArrayList<>();
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        selection = selection(uri, selection, args);
        String[] whereArgs = args.toArray(new String[0]);
        Cursor cursor = db.query(table, new String[]{MediaStore.MediaColumns.DATA}, selection, whereArgs, null, null, null);
        while (cursor.moveToNext()) {
            new File(cursor.getString(0)).delete();
        }
        cursor.close();
        return db.delete("files", "_id IN (SELECT _id FROM " + table + (selection == null ? "" : " WHERE " + selection) + ")",
                whereArgs);
    }

    /**
     * Returns null for every uri, unlike the platform's media provider, which reports a MIME type
     * for its uris.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts nothing and returns null, unlike the platform's provider, which adds a row and
     * returns its uri.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Changes nothing and returns 0, unlike the platform's provider, which updates the matching
     * rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
