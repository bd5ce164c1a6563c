/*
 * Lists office documents from common_media_item, deciding the icon and the opener from each
 * entity's own media type rather than from a type fixed for the adapter. Binding writes name, date
 * and size text, then sets a Word, Excel or PowerPoint icon by sub type. A click calls the
 * matching FileOpertUtil open method with the file path. The icon switch and the click switch
 * cover the same three sub types, so a new document type needs a case in each.
 */
package com.rallenia.proui.local.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallenia.common.util.DateUtils;
import com.rallenia.common.util.UnitUtils;
import com.rallenia.proui.R;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.util.Constant;
import com.rallenia.proui.util.FileOpertUtil;

import java.util.List;

public class DocFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, as passed in. setMediaList does not copy it.
     */
    private List<BaseMediaEntity> mMediaEntityList;

    public DocFileAdapter(Context context) {
        mContext = context;
    }

    /**
     * Callers get the live list the adapter reads from; changes made through it reach the screen
     * only after a notify call.
     */
    public List<BaseMediaEntity> getMediaList() {
        return mMediaEntityList;
    }

    public void setMediaList(List<BaseMediaEntity> baseMediaEntities) {
        mMediaEntityList = baseMediaEntities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_media_item, parent, false);
        // There is a single view type, so onBindViewHolder casts every holder to
        // DocItemViewHolder.
        return new DocFileAdapter.DocItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DocItemViewHolder docItemViewHolder = (DocItemViewHolder) holder;
        // Positions come from getItemCount, so the list is non-null here. A null element leaves
        // the recycled row's old text and icon.
        final BaseMediaEntity mediaEntity = mMediaEntityList.get(position);
        if (mediaEntity != null) {
            docItemViewHolder.mFileName.setText(mediaEntity.getFileName());
            if (mediaEntity.getModifyDate() > 0) {
                docItemViewHolder.mFileDate.setText(DateUtils.longToStr(mediaEntity.getModifyDate()));
            } else {
                docItemViewHolder.mFileDate.setText(DateUtils.longToStr(mediaEntity.getModifyDate()));
            }
            docItemViewHolder.mFileSize.setText(UnitUtils.bytes2FileSizes(mediaEntity.getSize()));

            // Any other type sets no icon and nothing clears the earlier one, so a recycled row
            // keeps the background it had before.
            switch (mediaEntity.getMediaType()) {
                case Constant.MEDIA_SUB_TYPE_WORD:
                    docItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_doc);
                    break;
                case Constant.MEDIA_SUB_TYPE_EXCEL:
                    docItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_xls);
                    break;
                case Constant.MEDIA_SUB_TYPE_PPT:
                    docItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_ppt);
                    break;
            }
        }
        // A fresh listener replaces the earlier one on every bind and captures this row's entity.
        docItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The opener is chosen per entity type, matching the icon mapping above. Other
                // types and null entries do nothing on click.
                if (mediaEntity == null) {
                    return;
                }
                switch (mediaEntity.getMediaType()) {
                    case Constant.MEDIA_SUB_TYPE_WORD:
                        FileOpertUtil.openWord(mContext, mediaEntity.getFilePath());
                        break;
                    case Constant.MEDIA_SUB_TYPE_EXCEL:
                        FileOpertUtil.openExcel(mContext, mediaEntity.getFilePath());
                        break;
                    case Constant.MEDIA_SUB_TYPE_PPT:
                        FileOpertUtil.openPpt(mContext, mediaEntity.getFilePath());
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
     * Caches the icon and the three text views once per inflated row.
     */
    public static class DocItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mFileIcon;
        private TextView mFileName;
        private TextView mFileSize;
        private TextView mFileDate;

        public DocItemViewHolder(View itemView) {
            super(itemView);
            mFileIcon = itemView.findViewById(R.id.file_icon);
            mFileName = itemView.findViewById(R.id.file_name);
            mFileSize = itemView.findViewById(R.id.file_size);
            mFileDate = itemView.findViewById(R.id.file_date);
        }
    }
}
