/*
 * Lists apps with cached data as rows showing the app icon, the app name followed by "的缓存", and a
 * selection mark. Row taps go to one optional listener as positions. Selection is only displayed:
 * the adapter reads isSelected but never changes it, so the listener's owner must update the bean
 * and refresh the list to change the mark. The data list is held by reference rather than copied.
 */
package com.calvetro.hqhl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gsrtew.gnsje.R;
import com.calvetro.hqhl.bean.CleanCacheItemBean;
import com.calvetro.hqhl.widget.RCImageView;

import java.util.List;

/**
 * 软件缓存Adapter
 */
public class CleanCacheAdapter extends RecyclerView.Adapter<CleanCacheAdapter.CacheViewHolder> {

    private Context mContext;
    private List<CleanCacheItemBean> mDataList;
    private OnItemClickListener mOnItemClickListener;

    public CleanCacheAdapter(Context context, List<CleanCacheItemBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @NonNull
    @Override
    public CacheViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lly_clean_cache_item, parent, false);
        return new CacheViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CacheViewHolder holder, final int position) {
        // A null bean is skipped, so the reused row keeps the icon, label, mark and click listener
        // from its last binding.
        CleanCacheItemBean bean = mDataList.get(position);
        if (bean != null) {
            holder.mImgAppIcon.setImageDrawable(bean.iconDrawable);
            holder.mTxtCacheName.setText(bean.appName + "的缓存");
            // The mark follows the bean's flag on every bind, because rows are recycled and would
            // otherwise show another row's state.
            holder.mImgSelect.setImageResource(bean.isSelected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);

            // The listener sits on the root layout, so a tap anywhere on the row counts. The
            // position is the one captured when the row was bound.
            holder.mLlyRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, taps are ignored.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows rather than throwing.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    static class CacheViewHolder extends RecyclerView.ViewHolder {
        public RCImageView mImgAppIcon;
        public TextView mTxtCacheName;
        public ImageView mImgSelect;
        public View mLlyRoot;

        public CacheViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgAppIcon = itemView.findViewById(R.id.img_app_icon);
            mTxtCacheName = itemView.findViewById(R.id.txt_cache_name);
            mImgSelect = itemView.findViewById(R.id.img_clean_cache_item_select);
            mLlyRoot = itemView.findViewById(R.id.lly_clean_cache);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
