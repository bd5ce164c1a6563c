/*
 * Adds no fields; its protected constructor passes the Parcel to BaseMediaEntity.
 */
package com.rallenia.proui.entity;

import android.os.Parcel;

public class VideoEntity extends BaseMediaEntity{
    protected VideoEntity(Parcel in) {
        super(in);
    }
}
