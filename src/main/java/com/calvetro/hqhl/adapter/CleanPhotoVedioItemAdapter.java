/*
 * Lays out photo or video entries two per RecyclerView item, stacking an upper and a lower cell,
 * so item positions and list indexes differ. Each cell loads its file, shows its size in KB or MB,
 * a play icon for videos and a selection mark. Taps and checkbox presses are reported with the
 * flat list index, not the item position. Selection is only read here; the listener must change
 * the bean and refresh the list.
 */
package com.calvetro.hqhl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gsrtew.gnsje.R;
import com.calvetro.hqhl.bean.CleanPhotoVedioBean;
import com.calvetro.hqhl.widget.ImgItemView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 清理手机图片或视频 Item
 */
public class CleanPhotoVedioItemAdapter extends RecyclerView.Adapter<CleanPhotoVedioItemAdapter.ChildViewHolder> {

    private Context mContext;
    private List<CleanPhotoVedioBean> mPhotoList;
    private OnViewClickListener mOnViewClickListener;

    public CleanPhotoVedioItemAdapter(Context mContext, List<CleanPhotoVedioBean> mPhotoList) {
        this.mContext = mContext;
        this.mPhotoList = mPhotoList;
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lly_clean_photo_child_item, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, int position) {
        // Item n covers list indexes 2n and 2n+1. For a list of 5 entries, item 2 shows index 4 in
        // its upper cell.
        int upIndex = position * 2;
        setMinItemViewDatas(holder.mUpItemView, upIndex);

        int downIndex = upIndex + 1;
        // The lower cell is hidden only for the last item of an odd-length list. For 5 entries,
        // downIndex 5 is not below 5, so item 2 shows one cell.
        if (mPhotoList.size() > downIndex) {
            holder.mDownItemView.setVisibility(View.VISIBLE);
            setMinItemViewDatas(holder.mDownItemView, downIndex);
        } else {
            holder.mDownItemView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one cell from the entry at the flat list index. A null entry is skipped and the cell
     * keeps its previous contents.
     */
    private void setMinItemViewDatas(ImgItemView view, final int index) {
        final CleanPhotoVedioBean itemBean = mPhotoList.get(index);
        if (itemBean != null) {
            if (!TextUtils.isEmpty(itemBean.path)) {
                Glide.with(mContext)
                        .asBitmap()
                        .load(itemBean.path)
                        .into(view.getBackgroundImg());
            }
            // Size is in bytes: 2048 bytes is 2 KB, below 1024, so it shows "2.00KB"; from 1024 KB
            // on, the value switches to MB.
            if (itemBean.size / 1024d < 1024d) {
                view.setImgSize(getSize(itemBean.size / 1024d) + "KB");
            } else {
                view.setImgSize(getSize((itemBean.size / 1024d) / 1024d) + "MB");
            }
            // INVISIBLE rather than GONE keeps the play icon's space in the layout for photos.
            view.getStartVedioImg().setVisibility(itemBean.isPhoto ? View.INVISIBLE : View.VISIBLE);
            view.getCheckboxSelectView().setBackgroundResource(itemBean.isSelected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
            view.getCheckboxSelectView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnViewClickListener != null) {
                        // Passes the flat index, not the adapter position, with the negated flag
                        // as the requested new state.
                        mOnViewClickListener.onCheckBoxChange(!itemBean.isSelected, index);
                    }
                }
            });
            // The tag carries the flat index for the shared click listener below.
            view.setTag(index);
            view.setOnClickListener(onItemClickListener);
        }
    }

    public String getSize(double totalSize) {
        return new DecimalFormat("#.00").format(totalSize);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 items, so onBindViewHolder is never reached to call size() on it.
        if (mPhotoList == null) {
            return 0;
        }
        int size = mPhotoList.size();
        // Returns the rounded-up half of the entry count: 5 entries give 2 + 1 = 3 items, and 4
        // give 2.
        int offset = size % 2;
        if (offset != 0) {
            return size / 2 + 1;
        } else {
            return size / 2;
        }
    }

    static class ChildViewHolder extends RecyclerView.ViewHolder {
        public ImgItemView mUpItemView;
        public ImgItemView mDownItemView;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            mUpItemView = itemView.findViewById(R.id.view_clean_photo_up);
            mDownItemView = itemView.findViewById(R.id.view_clean_photo_down);
        }
    }

    /**
     * Shared by every cell. It reads the flat index from the tag set in setMinItemViewDatas, so
     * the listener receives a list index, not an item position.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnViewClickListener != null) {
                int position = (int) view.getTag();
                mOnViewClickListener.onItemClick(position);
            }
        }
    };

    public interface OnViewClickListener {
        void onItemClick(int position);

        void onCheckBoxChange(boolean isSelect, int position);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.mOnViewClickListener = onViewClickListener;
    }

}
