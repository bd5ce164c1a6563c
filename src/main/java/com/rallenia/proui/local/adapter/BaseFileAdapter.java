/*
 * Fills a RecyclerView with BaseMediaEntity rows from base_media_item, each shown through a
 * PdfItemViewHolder that caches its icon and three text views. The caller supplies the list with
 * setMediaList, and getItemCount sizes the RecyclerView from it. onBindViewHolder writes name,
 * date and size text, or a back-to-parent label, and then picks an icon from the entity's media
 * type: photo and video rows get a Glide-loaded image, other rows a fixed background resource.
 * Clicks are passed, with the bound position and entity, to the optional OnItemClickListener.
 */
package com.rallenia.proui.local.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallenia.common.util.DateUtils;
import com.rallenia.common.util.UnitUtils;
import com.rallenia.proui.R;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.util.Constant;

import java.util.List;

/**
 * 基础文件类型适配器
 */
public class BaseFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Kept as given to setMediaList; it may be null, which getItemCount reports as an empty list.
     */
    private List<BaseMediaEntity> mMediaEntityList;
    /**
     * Optional and read at click time, so it may be set before or after rows are bound.
     */
    private OnItemClickListener onItemClickListener;

    public BaseFileAdapter(Context context) {
        mContext = context;
    }

    public List<BaseMediaEntity> getMediaList() {
        return mMediaEntityList;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so a notify call is needed
     * before rows show the new list.
     */
    public void setMediaList(List<BaseMediaEntity> baseMediaEntities) {
        mMediaEntityList = baseMediaEntities;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row uses this layout and holder; onBindViewHolder
        // casts to PdfItemViewHolder and relies on that.
        View view = LayoutInflater.from(mContext).inflate(R.layout.base_media_item, parent, false);
        return new BaseFileAdapter.PdfItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PdfItemViewHolder pdfItemViewHolder = (PdfItemViewHolder) holder;
        // This runs only for positions below getItemCount, so the list is non-null here. A null
        // element skips all text and icon updates, leaving whatever a recycled holder showed
        // before.
        final BaseMediaEntity mediaEntity = mMediaEntityList.get(position);
        if (mediaEntity != null) {

            // 120 is the "back to parent" entry
            if (mediaEntity.getMediaType() != Constant.MEDIA_TYPE_BACK_TO_UP) {
                pdfItemViewHolder.mFileName.setText(mediaEntity.getFileName());
                if (mediaEntity.getModifyDate() > 0) {
                    pdfItemViewHolder.mFileDate.setText(DateUtils.longToStr(mediaEntity.getModifyDate()));
                } else {
                    pdfItemViewHolder.mFileDate.setText(DateUtils.longToStr(mediaEntity.getModifyDate()));
                }
                pdfItemViewHolder.mFileSize.setText(UnitUtils.bytes2FileSizes(mediaEntity.getSize()));
            } else {
                pdfItemViewHolder.mFileName.setText("返回上一级");
                pdfItemViewHolder.mFileSize.setText("");
                pdfItemViewHolder.mFileDate.setText("");
            }


            Log.e("Bean","FileName:"+mediaEntity.getFileName()+"File Type:"+mediaEntity.getMediaType());

            // Holders are recycled, so the image and the background are both cleared first.
            // Without this, a Glide image from an earlier photo row, or an earlier icon, would
            // show through on the new row.
            pdfItemViewHolder.mFileIcon.setImageResource(R.color.tt_transparent);
            pdfItemViewHolder.mFileIcon.setBackgroundResource(R.color.tt_transparent);

            switch (mediaEntity.getMediaType()) {
                case Constant.MEDIA_TYPE_TXT:
                    pdfItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_txt);
                    break;
                case Constant.MEDIA_TYPE_PDF:
                    pdfItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_pdf);
                    break;
                case Constant.MEDIA_TYPE_MUSIC:
                    pdfItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_music);
                    break;
                // Archives and e-books carry their sub type, which picks the icon below.
                case Constant.MEDIA_TYPE_ZIP:
                case Constant.MEDIA_SUB_TYPE_7ZIP:
                case Constant.MEDIA_SUB_TYPE_RAR:
                case Constant.MEDIA_SUB_TYPE_ZIP:
                case Constant.MEDIA_SUB_TYPE_TAR:
                    // MEDIA_TYPE_ZIP is a separate label in the outer switch, so an entity with
                    // that plain type matches none of these inner cases and keeps the transparent
                    // reset; only the four archive sub types get an icon.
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
                case Constant.MEDIA_SUB_TYPE_CHM:
                case Constant.MEDIA_SUB_TYPE_UMD:
                case Constant.MEDIA_SUB_TYPE_EPUB:
                    // This works like the archive case: a plain MEDIA_TYPE_EPUB value matches no
                    // inner case and stays transparent, while the EPUB, UMD and CHM sub types each
                    // get their own icon.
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
                case Constant.MEDIA_TYPE_DIR:
                    pdfItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_folder);
                    break;
                case Constant.MEDIA_TYPE_PHOTO:
                case Constant.MEDIA_TYPE_VIDEO:
                    // Glide sets the ImageView's image from the file path, while the background
                    // stays transparent from the reset above.
                    Glide.with(mContext).load(mediaEntity.getFilePath()).into(pdfItemViewHolder.mFileIcon);
                    break;
                case Constant.MEDIA_TYPE_BACK_TO_UP:
                    pdfItemViewHolder.mFileIcon.setBackgroundResource(R.drawable.icon_back_up);
                    break;
                // Any type not listed above gets the generic file icon.
                default:
                    pdfItemViewHolder.mFileIcon.setBackgroundResource(R.mipmap.file_icon_other);
                    break;
            }


        }
        // Each bind installs a new listener that captures this bind's position and entity, so a
        // null entity reaches the listener as null.
        pdfItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, mediaEntity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so onBindViewHolder is never asked
        // for a row before setMediaList supplies items.
        if (mMediaEntityList == null || mMediaEntityList.isEmpty()) {
            return 0;
        } else {
            return mMediaEntityList.size();
        }
    }

    /**
     * Looks up the four views once per inflated row, so binding does not search the layout again.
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

    /**
     * 条目点击监听
     */
    public interface OnItemClickListener {
        /**
         * Receives the position at bind time and that row's entity, which is null when the list
         * holds a null element.
         */
        void onItemClick(int position, BaseMediaEntity baseMediaEntity);
    }
}
