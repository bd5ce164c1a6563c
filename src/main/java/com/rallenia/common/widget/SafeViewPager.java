/*
 * ViewPager with only the two standard constructors and no added behaviour, so it works like
 * ViewPager in code and in layouts.
 */
package com.rallenia.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class SafeViewPager extends ViewPager {

    public SafeViewPager(Context context) {
        super(context);
    }

    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
