/*
 * Base for activities: subclasses supply a layout id and set up their views in initWidget during
 * onCreate.
 */
package com.rallenia.common.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the layout from getLayoutId, then calls initWidget.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before initWidget so that view lookups made there find the inflated layout.
        setContentView(getLayoutId());
        initWidget();
    }

    protected void initWidget() {
    }
}
