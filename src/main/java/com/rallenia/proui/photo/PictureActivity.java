/*
 * Shows a swipeable photo pager; the photo list and start position come from the launching intent,
 * and the pager is filled only when that list is non-empty.
 */
package com.rallenia.proui.photo;

import androidx.viewpager.widget.ViewPager;

import com.rallenia.common.base.BaseActivity;
import com.rallenia.proui.R;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.photo.adapter.PhotoViewAdapter;
import com.rallenia.proui.util.Constant;

import java.util.List;

public class PictureActivity extends BaseActivity {

    private List<BaseMediaEntity> mPhotoList;

    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ViewPager viewPager = findViewById(R.id.view_pager);
        // Without this extra the list stays null, so the pager gets no adapter and stays blank.
        if (getIntent() != null && getIntent().hasExtra(Constant.PHOTO_PARAM)) {
            mPhotoList = getIntent().getParcelableArrayListExtra(Constant.PHOTO_PARAM);
        }
        // Reset so that a missing position extra starts at the first photo.
        position = 0;
        if (getIntent() != null && getIntent().hasExtra(Constant.PHOTO_POSITION)) {
            position = getIntent().getIntExtra(Constant.PHOTO_POSITION, 0);
        }
        if (mPhotoList != null && !mPhotoList.isEmpty()) {
            viewPager.setAdapter(new PhotoViewAdapter(mPhotoList));
            // ViewPager clamps an out-of-range index into the adapter's range, so position 7 in a
            // three-photo list shows the last photo.
            viewPager.setCurrentItem(position);
        }
    }
}
