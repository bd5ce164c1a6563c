/*
 * Lists music or video entries from mutil_media_item. The adapter's fixed mediaType decides both
 * how the cover image is loaded and which player a click opens. For music, the cover comes from
 * the album-art content URI built from the entity's album id; for video, GlideUtils loads it from
 * the file path. Every row also gets name, date and size text. A music click starts
 * MusicPlayerActivity with the whole list and the tapped position, a video click starts
 * VideoPlayerActivity with that single entity, and any other mediaType loads no cover and ignores
 * clicks.
 */
package com.rallenia.proui.local.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallenia.common.util.DateUtils;
import com.rallenia.common.util.LogUtils;
import com.rallenia.common.util.UnitUtils;
import com.rallenia.common.util.glide.GlideUtils;
import com.rallenia.proui.R;
import com.rallenia.proui.activity.VideoPlayerActivity;
import com.rallenia.proui.audio.MusicPlayerActivity;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.util.Constant;

import java.util.ArrayList;

public class MutilMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = MutilMediaAdapter.class.getSimpleName();


    private Context mContext;
    private ArrayList<BaseMediaEntity> mMediaEntityList;
    /**
     * Fixed at construction; it is read both when binding and when a row is clicked.
     */
    private int mediaType;

    public MutilMediaAdapter(Context context, int type) {
        mContext = context;
        mediaType = type;
    }

    public ArrayList<BaseMediaEntity> getMediaList() {
        return mMediaEntityList;
    }

    /**
     * Stores the reference only and does not notify. This same ArrayList is what a music click
     * passes to the player.
     */
    public void setMediaList(ArrayList<BaseMediaEntity> mediaList) {
        mMediaEntityList = mediaList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mutil_media_item, parent, false);
        return new MutilMediaAdapter.MutilMediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MutilMediaViewHolder mutilMediaViewHolder = (MutilMediaViewHolder) holder;
        final BaseMediaEntity mediaEntity = mMediaEntityList.get(position);
        if (mediaEntity != null) {
            switch (mediaType) {
                case Constant.MEDIA_TYPE_MUSIC:
                    Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                    Uri imgUri = ContentUris.withAppendedId(sArtworkUri, mediaEntity.getAlbumId());
                    LogUtils.d(TAG, "AudioCoverImgUri = " + imgUri.toString());
                    GlideUtils.loadImageView(mContext, imgUri, mutilMediaViewHolder.mFileIcon);
                    break;
                // Video covers are loaded from the file path rather than from a content URI.
                case Constant.MEDIA_TYPE_VIDEO:
                    GlideUtils.loadImageView(mContext, mediaEntity.getFilePath(), mutilMediaViewHolder.mFileIcon);
                    break;
            }
            mutilMediaViewHolder.mFileName.setText(mediaEntity.getFileName());
            if (mediaEntity.getModifyDate() > 0) {
                mutilMediaViewHolder.mFileDate.setText(DateUtils.longToStr(mediaEntity.getModifyDate()));
            } else {
                mutilMediaViewHolder.mFileDate.setText(DateUtils.longToStr(mediaEntity.getModifyDate()));
            }
            mutilMediaViewHolder.mFileSize.setText(UnitUtils.bytes2FileSizes(mediaEntity.getSize()));
        }
        // Replaced on each bind; it captures the final position and this row's entity.
        mutilMediaViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mediaType) {
                    case Constant.MEDIA_TYPE_MUSIC:
                        if (mediaEntity != null) {
                            Intent detailIntent = new Intent(mContext, MusicPlayerActivity.class);
                            // Sends the full list and the index under the PHOTO_PARAM and
                            // PHOTO_POSITION keys, the same keys MediaPictureAdapter uses for its
                            // viewer.
                            detailIntent.putParcelableArrayListExtra(Constant.PHOTO_PARAM, mMediaEntityList);
                            detailIntent.putExtra(Constant.PHOTO_POSITION, position);
                            mContext.startActivity(detailIntent);
                        }
                        break;
                    case Constant.MEDIA_TYPE_VIDEO:
                        if (mediaEntity != null) {
                            Intent detailIntent = new Intent(mContext, VideoPlayerActivity.class);
                            // Only this one entity is sent, under MEDIA_ENTITY; unlike the music
                            // case, no list goes with it.
                            detailIntent.putExtra(Constant.MEDIA_ENTITY, mediaEntity);
                            mContext.startActivity(detailIntent);
                        }
                        break;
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

    /**
     * Caches the cover image and the three text views once per inflated row.
     */
    public static class MutilMediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView mFileIcon;
        private TextView mFileName;
        private TextView mFileSize;
        private TextView mFileDate;

        public MutilMediaViewHolder(View itemView) {
            super(itemView);
            mFileIcon = itemView.findViewById(R.id.file_icon);
            mFileName = itemView.findViewById(R.id.file_name);
            mFileSize = itemView.findViewById(R.id.file_size);
            mFileDate = itemView.findViewById(R.id.file_date);
        }
    }
}
