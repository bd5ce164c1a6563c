/*
 * Parcelable media record passed between screens in intents. The constructor fills every field,
 * the Parcel constructor and writeToParcel move them in one fixed order, and getters expose them.
 */
package com.rallenia.proui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a media list: a file from the media store or the file system. mediaType is the tab's
 * type or, for documents, e-books and archives, the sub type.
 */
public class BaseMediaEntity implements Parcelable {

    private int mediaType;
    private String fileName;
    private String filePath;
    private String mimeType;
    private long size;
    private long modifyDate;
    private long albumId;
    private boolean isDir;

    public BaseMediaEntity(int mediaType, String fileName, String filePath, String mimeType, long size,
                           long modifyDate, long albumId, boolean isDir) {
        this.mediaType = mediaType;
        this.fileName = fileName;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.size = size;
        this.modifyDate = modifyDate;
        this.albumId = albumId;
        this.isDir = isDir;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field must go at
     * the same place in both.
     */
    protected BaseMediaEntity(Parcel in) {
        mediaType = in.readInt();
        fileName = in.readString();
        filePath = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        modifyDate = in.readLong();
        albumId = in.readLong();
        // The boolean travels as one byte: 1 for true, 0 for false.
        isDir = in.readByte() != 0;
    }

    /**
     * The platform uses this to rebuild entries from a Parcel, for example in getParcelableExtra
     * or a parcelled list.
     */
    public static final Creator<BaseMediaEntity> CREATOR = new Creator<BaseMediaEntity>() {
        @Override
        public BaseMediaEntity createFromParcel(Parcel in) {
            return new BaseMediaEntity(in);
        }

        @Override
        public BaseMediaEntity[] newArray(int size) {
            return new BaseMediaEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeLong(modifyDate);
        dest.writeLong(albumId);
        dest.writeByte((byte) (isDir ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    /**
     * Milliseconds.
     */
    public long getModifyDate() {
        return modifyDate;
    }

    public long getAlbumId() {
        return albumId;
    }

    public boolean isDir() {
        return isDir;
    }
}
