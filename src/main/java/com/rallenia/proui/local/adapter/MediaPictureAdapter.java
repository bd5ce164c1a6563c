/*
 * Shows picture entries as image thumbnails from picture_media_item, loaded through GlideUtils
 * from each entity's file path. A click opens PictureActivity and hands it the whole list together
 * with the tapped position. The list is kept as an ArrayList because putParcelableArrayListExtra
 * accepts only that type.
 */
package com.rallenia.proui.local.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallenia.common.util.glide.GlideUtils;
import com.rallenia.proui.R;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.photo.PictureActivity;
import com.rallenia.proui.util.Constant;

import java.util.ArrayList;

public class MediaPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<BaseMediaEntity> mMediaEntityList;

    public MediaPictureAdapter(Context context) {
        mContext = context;
    }

    public ArrayList<BaseMediaEntity> getMediaList() {
        return mMediaEntityList;
    }

    /**
     * Stores the reference only and does not notify. The same ArrayList is later put into the
     * launch intent.
     */
    public void setMediaList(ArrayList<BaseMediaEntity> mediaList) {
        mMediaEntityList = mediaList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.picture_media_item, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
        final BaseMediaEntity pictureEntity = mMediaEntityList.get(position);
        // A null entity loads no image, leaving a recycled holder's earlier picture.
        if (pictureEntity != null) {
            GlideUtils.loadImageView(mContext, pictureEntity.getFilePath(), pictureViewHolder.mFileIcon);
        }
        pictureViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureEntity != null) {
                    Intent detailIntent = new Intent(mContext, PictureActivity.class);
                    // The full list is sent along with the index, not just the tapped entity.
                    detailIntent.putParcelableArrayListExtra(Constant.PHOTO_PARAM, mMediaEntityList);
                    detailIntent.putExtra(Constant.PHOTO_POSITION, position);
                    mContext.startActivity(detailIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (mMediaEntityList == null || mMediaEntityList.isEmpty()) {
            return 0;
        } else {
            return mMediaEntityList.size();
        }
    }

    public static class PictureViewHolder extends RecyclerView.ViewHolder {
        private ImageView mFileIcon;

        public PictureViewHolder(View itemView) {
            super(itemView);
            mFileIcon = itemView.findViewById(R.id.img);
        }
    }
}
