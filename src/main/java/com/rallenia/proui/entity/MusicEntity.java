/*
 * Adds no fields; its protected constructor passes the Parcel to BaseMediaEntity.
 */
package com.rallenia.proui.entity;

import android.os.Parcel;

public class MusicEntity extends BaseMediaEntity{
    protected MusicEntity(Parcel in) {
        super(in);
    }
}
