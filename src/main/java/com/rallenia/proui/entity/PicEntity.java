/*
 * Adds no fields; its protected constructor passes the Parcel to BaseMediaEntity.
 */
package com.rallenia.proui.entity;

import android.os.Parcel;

public class PicEntity extends BaseMediaEntity {
    protected PicEntity(Parcel in) {
        super(in);
    }
}
