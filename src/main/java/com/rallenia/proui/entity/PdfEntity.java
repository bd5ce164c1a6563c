/*
 * Adds no fields; its protected constructor passes the Parcel to BaseMediaEntity.
 */
package com.rallenia.proui.entity;

import android.os.Parcel;

public class PdfEntity extends BaseMediaEntity{
    protected PdfEntity(Parcel in) {
        super(in);
    }
}
