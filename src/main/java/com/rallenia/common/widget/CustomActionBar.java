/*
 * A custom action bar that inflates the customactionbar layout into itself and exposes a title, a
 * back button and a right-hand menu view. Both constructors call init, so the child views are
 * bound before any setter runs. The back button finishes the hosting screen, which requires the
 * view's context to be an Activity. The setStyle overloads set the title alone, the title with
 * menu text, the menu text alone with back hidden, or the title with a menu background image. The
 * menu listener is attached only in the overloads that take one.
 */
package com.rallenia.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallenia.common.R;

public class CustomActionBar extends LinearLayout {

    private LayoutInflater mInflater;
    private View headView;
    private TextView headerTitle;
    private TextView headerMenuText;
    private RelativeLayout titleBar;
    private ImageView headerBack;

    public CustomActionBar(Context context) {
        super(context);
        init(context);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mInflater = LayoutInflater.from(context);
        // Inflating with a null root drops the layout parameters of the layout's root element;
        // addView then gives it this LinearLayout's default parameters.
        headView = mInflater.inflate(R.layout.customactionbar, null);
        addView(headView);

        // Must follow inflation, since initView looks up its views inside headView. Calling init
        // again adds a second copy and rebinds the fields to it.
        initView();
    }

    private void initView() {
        titleBar = headView.findViewById(R.id.title_bar);
        headerBack = headView.findViewById(R.id.header_back);
        headerTitle = headView.findViewById(R.id.header_title);
        headerMenuText = headView.findViewById(R.id.header_menu);
        headerBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitleBarBg(int resourceId) {
        // Expects a color resource id, which getColor resolves; a packed ARGB value would not be
        // resolved as a color.
        titleBar.setBackgroundColor(getResources().getColor(resourceId));
    }

    /**
     * 自定义ActionBar风格一: 设置标题
     *
     * @param titleString
     */

    public void setStyle(String titleString) {
        if (null != titleString) {
            headerTitle.setText(titleString);
        }
    }

    /**
     * 自定义ActionBar风格二: 设置标题以及右侧菜单文字
     *
     * @param titleString
     * @param menuString
     */
    public void setStyle(String titleString, String menuString, View.OnClickListener menuClickListener) {
        setStyle(titleString);
        if (null != menuString) {
            headerMenuText.setText(menuString);
        }

        // The listener is set even when menuString is null, and passing a null listener clears any
        // earlier one.
        headerMenuText.setOnClickListener(menuClickListener);
    }

    /**
     * 自定义ActionBar风格三：设置右侧菜单文字
     *
     * @param menuString
     * @param menuClickListener
     */
    public void setStyle(String menuString, View.OnClickListener menuClickListener) {
        // This style shows no back button and does not change the title.
        headerBack.setVisibility(View.GONE);
        if (null != menuString) {
            headerMenuText.setText(menuString);
        }
        headerMenuText.setOnClickListener(menuClickListener);
    }
    /**
     * 自定义ActionBar风格四: 设置标题和右侧菜单图片
     *
     * @param titleString
     * @param menuImgResource
     * @param menuClickListener
     */

    public void setStyle(String titleString, int menuImgResource, View.OnClickListener menuClickListener) {
        setStyle(titleString);
        // The image becomes the menu TextView's background, so any text already set is still drawn
        // over it.
        headerMenuText.setBackgroundResource(menuImgResource);
        headerMenuText.setOnClickListener(menuClickListener);
    }


    public void setStyleNoBack(String titleString) {
        setStyle(titleString);
        headerBack.setVisibility(View.GONE);

    }



}
