/*
 * Wraps a media content URI in a File-like object whose values are read once, in the constructor,
 * by a content resolver query. The query fills the size, modification time, display name, MIME
 * type and data path, and every getter later returns those stored values. Only the application
 * context is held, through a weak reference; if it has been collected, the query is skipped and
 * delete returns false. Nothing is read again, so the values, existence included, stay as they
 * were at construction even after delete succeeds. The directory, parent and listing methods
 * return fixed answers.
 */
package com.rallenia.common.util.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.rallenia.common.util.LogUtils;
import com.rallenia.common.util.UriUtil;

import java.lang.ref.WeakReference;

public class XMediaUriFile {

    private String uriString;

    private long dateModified;

    private long size;

    private String displayName;

    private String mimeType;

    private String data;

    private boolean mExists;

    private boolean canWrite;

    private WeakReference<Context> mContext;

    public XMediaUriFile(Context pContext, String pUri) {
        // Keeps the application context rather than the caller's, so the weak reference never
        // holds on to an activity that was passed in.
        this.mContext = new WeakReference<>(pContext.getApplicationContext());
        this.uriString = pUri;
        initMediaUri(uriString);
    }

    private void initMediaUri(String pUri) {
        Uri uri = Uri.parse(pUri);
        // When the URI is not recognised as a media URI, no query runs: mExists stays false,
        // length and lastModified give 0, and the name, type and path stay null.
        if (UriUtil.isMediaUri(uri)) {
            Cursor cursor = null;
            try {
                if (mContext.get() != null) {
                    // A null projection asks for every column, and the null selection leaves the
                    // rows chosen by the URI alone.
                    cursor = mContext.get().getContentResolver().query(uri,
                            null, null, null, null);

                    mExists = cursor != null && cursor.getCount() > 0;
                    // Only read the columns when the media entry exists
                    if (mExists) {
                        // Only the first row is read, even if the URI matches several.
                        cursor.moveToFirst();
                        size = cursor.getLong(cursor.getColumnIndex(MediaStore
                                .Files.FileColumns.SIZE));
                        dateModified = cursor.getLong(cursor.getColumnIndex(
                                MediaStore.Files.FileColumns.DATE_MODIFIED));
                        displayName = cursor.getString(cursor.getColumnIndex(
                                MediaStore.Files.FileColumns.DISPLAY_NAME));
                        mimeType = cursor.getString(cursor.getColumnIndex(
                                MediaStore.Files.FileColumns.MIME_TYPE));
                        data = cursor.getString(cursor.getColumnIndex(
                                MediaStore.Files.FileColumns.DATA));
                    }
                }
            } finally {
                // Runs even when reading a column throws; that exception is not caught here and
                // leaves the constructor.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Always true, whether or not the entry exists.
     */
    public boolean canRead() {
        return true;
    }

    public boolean canWrite() {
        return canWrite;
    }

    public boolean delete() {
        try {
            if (mContext.get() != null) {
                // Reports success when the resolver removed at least one row; any throwable is
                // logged and turned into false.
                int ret = mContext.get().getContentResolver().delete(Uri
                        .parse(uriString), null, null);
                return ret > 0;
            }
        } catch (Throwable throwable) {
            LogUtils.e("XMediaUriFile", "delete", throwable);
        }
        return false;
    }

    public boolean exists() {
        return mExists;
    }

    public String getName() {
        return displayName;
    }

    public XMediaUriFile getParentFile() {
        return null;
    }

    /**
     * Raw value of the DATA column, or null when the entry was not found.
     */
    public String getSimplePath() {
        return data;
    }

    public String getType() {
        return mimeType;
    }

    public String getUri() {
        return uriString;
    }

    public boolean isDirectory() {
        return false;
    }

    public boolean isFile() {
        return true;
    }

    public boolean isHidden() {
        return false;
    }

    public long lastModified() {
        // DATE_MODIFIED holds seconds; this gives milliseconds, as File.lastModified() does, or
        // zero when the entry was not found.
        return dateModified * 1000;
    }

    public long length() {
        return size;
    }

    public XMediaUriFile[] listFiles() {
        return new XMediaUriFile[0];
    }
}
