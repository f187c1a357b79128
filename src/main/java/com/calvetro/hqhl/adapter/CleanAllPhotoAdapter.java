/*
 * Binds a flat list of photo or video entries to cells. Each cell loads the entry's file into its
 * background, shows its size in KB or MB and a selection mark, and reports taps through one
 * optional listener. The adapter only reads the beans. A selection change is requested through
 * onCheckBoxChange and shows only after the listener updates the bean and the list is redrawn. The
 * list is kept by reference, not copied, so the caller's later edits appear once the adapter is
 * notified.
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

public class CleanAllPhotoAdapter extends RecyclerView.Adapter<CleanAllPhotoAdapter.PhotoViewHolder> {

    private Context mContext;
    private List<CleanPhotoVedioBean> mAllPhotoList;
    private OnViewClickListener mOnViewClickListener;

    public CleanAllPhotoAdapter(Context mContext, List<CleanPhotoVedioBean> mPhotoList) {
        this.mContext = mContext;
        this.mAllPhotoList = mPhotoList;
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lly_clean_all_photo_item, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        // A null entry, or one with an empty path, is skipped in whole or in part, so the recycled
        // cell keeps what its previous binding set.
        final CleanPhotoVedioBean itemBean = mAllPhotoList.get(position);
        if (itemBean != null) {
            if (!TextUtils.isEmpty(itemBean.path)) {
                Glide.with(mContext)
                        .asBitmap()
                        .load(itemBean.path)
                        .into(holder.mViewPhoto.getBackgroundImg());
            }
            // Sizes are in bytes. Under 1024 KB the value is shown in KB, otherwise in MB:
            // 1,536,000 bytes is 1500 KB, so it shows 1500 / 1024 = "1.46MB".
            if (itemBean.size / 1024d < 1024d) {
                holder.mViewPhoto.getImgSizeTextView().setText(getSize(itemBean.size / 1024d) + "KB");
            } else {
                holder.mViewPhoto.getImgSizeTextView().setText(getSize((itemBean.size / 1024d) / 1024d) + "MB");
            }
            holder.mViewPhoto.getCheckboxSelectView().setBackgroundResource(itemBean.isSelected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
            holder.mViewPhoto.getCheckboxSelectView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnViewClickListener != null) {
                        // The negated current flag is the requested new state. The position is the
                        // one captured when this cell was bound.
                        mOnViewClickListener.onCheckBoxChange(!itemBean.isSelected, position);
                    }
                }
            });
            // Cells here never show the play icon, whatever the entry's type.
            holder.mViewPhoto.getStartVedioImg().setVisibility(View.GONE);
            // The position is stored as the view's tag so the single shared listener below can
            // tell which cell was tapped without a new listener per bind.
            holder.mViewPhoto.setTag(position);
            holder.mViewPhoto.setOnClickListener(onItemClickListener);
        }
    }

    /**
     * Always two decimals, with no digit before the point below one: 2.0 gives "2.00" and 0.5
     * gives ".50".
     */
    public String getSize(double totalSize) {
        return new DecimalFormat("#.00").format(totalSize);
    }

    @Override
    public int getItemCount() {
        return mAllPhotoList == null ? 0 : mAllPhotoList.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImgItemView mViewPhoto;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            mViewPhoto = itemView.findViewById(R.id.view_clean_all_photo);
        }
    }

    /**
     * One listener serves every cell and reads the position back from the tag set in
     * onBindViewHolder. Without a registered listener, taps do nothing.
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
