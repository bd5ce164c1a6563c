/*
 * Adds no fields; its protected constructor passes the Parcel to BaseMediaEntity.
 */
package com.rallenia.proui.entity;

import android.os.Parcel;

public class EpubEntity extends BaseMediaEntity {
    protected EpubEntity(Parcel in) {
        super(in);
    }
}
