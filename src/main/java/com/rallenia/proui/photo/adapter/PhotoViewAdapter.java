/*
 * Shows a list of media entries as swipeable pages, one picture per page: each page is a new
 * ImageView, scaled to fit and centred, that GlideUtils fills from the entry's file path, and that
 * view itself is the page's key object.
 */
package com.rallenia.proui.photo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.rallenia.common.util.glide.GlideUtils;
import com.rallenia.proui.entity.BaseMediaEntity;

import java.util.List;

/**
 * One ImageView a picture.
 */
public class PhotoViewAdapter extends PagerAdapter {

    /**
     * Kept by reference, not copied; getCount reads its size on each call.
     */
    private final List<BaseMediaEntity> mPhotoList;

    public PhotoViewAdapter(List<BaseMediaEntity> photoList) {
        mPhotoList = photoList;
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's view as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        GlideUtils.loadImageView(container.getContext(), mPhotoList.get(position).getFilePath(), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
