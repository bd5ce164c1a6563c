/*
 * Static helpers that build and style the tabs of a Material TabLayout through a custom tab_item
 * view. initTabLayout clears the tabs, adds one per title, then gives each tab the custom view and
 * styles it through initTabText, with tab 0 styled as selected. setTabCount later rewrites one
 * tab's label with a count suffix. It finds the same R.id.tab_text view, so it depends on
 * initTabLayout having set the custom views. No state is kept between calls.
 */
package com.rallenia.proui.util;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.rallenia.common.base.BaseApplication;
import com.rallenia.common.util.LogUtils;
import com.rallenia.proui.R;

public class TabLayoutController {

    private static final String TAG = "TabLayoutController";


    public static void initTabLayout(TabLayout mTabs, String[] mTabTitles) {

        LogUtils.d(TAG, "initTabLayout");
        if (mTabs == null || mTabTitles == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking extra tabs.
        mTabs.removeAllTabs();
        int length = mTabTitles.length;
        for (int i = 0; i < length; i++) {
            TabLayout.Tab tab = mTabs.newTab();
            mTabs.addTab(tab);
        }
        // This runs as a second pass after all tabs exist, so getTabAt(i) returns a tab that was
        // just added.
        for (int i = 0; i < length; i++) {
            TabLayout.Tab tab = mTabs.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            initTabText(i == 0, tab, mTabTitles[i]);
        }
    }


    public static void setTabCount(TabLayout mTabs, String[] mTabTitles, int position, int count) {
        try {
            LogUtils.d(TAG, "setTabCount position:" + position + ", count:" + count);

            // A negative count is ignored. Zero shows the bare title, and a count of 3 on "Photos"
            // gives "Photos(3)".
            if (count >= 0) {
                TabLayout.Tab tab = mTabs.getTabAt(position);
                TextView tabText = tab.getCustomView().findViewById(R.id.tab_text);
                String text = count == 0 ? mTabTitles[position] : mTabTitles[position] + "(" + count + ")";
                tabText.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing null text restyles the tab and leaves its label unchanged.
     */
    public static void initTabText(boolean isSelected, TabLayout.Tab tab) {
        initTabText(isSelected, tab, null);
    }


    public static void initTabText(boolean isSelected, TabLayout.Tab tab, String tvString) {
        LogUtils.d(TAG, "initTabText isSelected:" + isSelected + ", tvString:" + tvString);
        if (tab == null) {
            return;
        }
        View cv = tab.getCustomView();
        if (cv == null) {
            return;
        }
        TextView textView = cv.findViewById(R.id.tab_text);
        if (textView == null) {
            return;
        }
        // Null or empty text keeps the existing label, so only the style changes.
        if (!TextUtils.isEmpty(tvString)) {
            textView.setText(tvString);
        }
        // Both branches use 16dp white text. Only the typeface differs, bold when selected and
        // normal otherwise.
        if (isSelected) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.white));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.white));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
