/*
 * Adds no fields; its protected constructor passes the Parcel to BaseMediaEntity.
 */
package com.rallenia.proui.entity;

import android.os.Parcel;

public class TxtEntity extends BaseMediaEntity{
    protected TxtEntity(Parcel in) {
        super(in);
    }
}
