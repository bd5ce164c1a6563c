/*
 * Shows BaseMediaEntity rows from common_media_item. The adapter's fixed mediaType, given at
 * construction, decides the icon family for every row and is also what a click passes on. Binding
 * writes name, date and size text, then sets one icon for PDF and TXT lists, and for ZIP and EPUB
 * lists picks the icon from each entity's own sub type. A click hands the adapter's mediaType and
 * the entity's file path to FileOpertUtil.showOpenDialog.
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

public class CommonFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, as passed to setMediaList, with no copy made.
     */
    private List<BaseMediaEntity> mMediaEntityList;
    /**
     * This is one category for the whole list; the outer icon switch and the open dialog read it
     * rather than the entity's own type.
     */
    private int mediaType;

    public CommonFileAdapter(Context context, int mediaType) {
        mContext = context;
        this.mediaType = mediaType;
    }

    public List<BaseMediaEntity> getMediaList() {
        return mMediaEntityList;
    }

    /**
     * Does not notify the RecyclerView, so a notify call is needed for bound rows to change.
     */
    public void setMediaList(List<BaseMediaEntity> baseMediaEntities) {
        mMediaEntityList = baseMediaEntities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_media_item, parent, false);
        // There is a single view type, so onBindViewHolder can always cast to PdfItemViewHolder.
        return new CommonFileAdapter.PdfItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PdfItemViewHolder pdfItemViewHolder = (PdfItemViewHolder) holder;
        // A null element skips the text and icon updates, so a recycled row keeps its earlier
        // contents.
        final BaseMediaEntity mediaEntity = mMediaEntityList.get(position);
        if (mediaEntity != null) {
            pdfItemViewHolder.mFileName.setText(mediaEntity.getFileName());
            if (mediaEntity.getModifyDate() > 0) {
                pdfItemViewHolder.mFileDate.setText(DateUtils.longToStr(mediaEntity.getModifyDate()));
            } else {
                pdfItemViewHolder.mFileDate.setText(DateUtils.longToStr(mediaEntity.getModifyDate()));
            }
            pdfItemViewHolder.mFileSize.setText(UnitUtils.bytes2FileSizes(mediaEntity.getSize()));

            // No icon is reset before this switch. With a mediaType outside these four, or a sub
            // type not listed inside, the background keeps whatever the recycled holder had.
            switch (mediaType) {
                case Constant.MEDIA_TYPE_PDF:
                    pdfItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_pdf);
                    break;
                case Constant.MEDIA_TYPE_TXT:
                    pdfItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_txt);
                    break;
                case Constant.MEDIA_TYPE_ZIP:
                    // For example, a ZIP list holding a RAR entity gets the rar icon, because this
                    // inner switch matches the entity's type, not the list's.
                    switch (mediaEntity.getMediaType()) {
                        case Constant.MEDIA_SUB_TYPE_ZIP:
                            pdfItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_zip);
                            break;
                        case Constant.MEDIA_SUB_TYPE_RAR:
                            pdfItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_rar);
                            break;
                        case Constant.MEDIA_SUB_TYPE_TAR:
                            pdfItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_tar);
                            break;
                        case Constant.MEDIA_SUB_TYPE_7ZIP:
                            pdfItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_7zip);
                            break;
                    }
                    break;
                case Constant.MEDIA_TYPE_EPUB:
                    switch (mediaEntity.getMediaType()) {
                        case Constant.MEDIA_SUB_TYPE_EPUB:
                            pdfItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_epub);
                            break;
                        case Constant.MEDIA_SUB_TYPE_UMD:
                            pdfItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_umd);
                            break;
                        case Constant.MEDIA_SUB_TYPE_CHM:
                            pdfItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_chm);
                            break;
                    }
                    break;
            }


        }
        // Replaced on every bind; a click on a null entry does nothing.
        pdfItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaEntity != null) {
                    // Passes the list's mediaType, so every row in one adapter opens through the
                    // same kind of dialog, whatever its sub type.
                    FileOpertUtil.showOpenDialog(mContext, mediaType, mediaEntity.getFilePath());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, which keeps onBindViewHolder from reading a null
        // list.
        if (mMediaEntityList == null || mMediaEntityList.isEmpty()) {
            return 0;
        } else {
            return mMediaEntityList.size();
        }
    }

    /**
     * Caches the four views once, when the row is inflated.
     */
    public static class PdfItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mFileIcon;
        private TextView mFileName;
        private TextView mFileSize;
        private TextView mFileDate;

        public PdfItemViewHolder(View itemView) {
            super(itemView);
            mFileIcon = itemView.findViewById(R.id.file_icon);
            mFileName = itemView.findViewById(R.id.file_name);
            mFileSize = itemView.findViewById(R.id.file_size);
            mFileDate = itemView.findViewById(R.id.file_date);
        }
    }
}
