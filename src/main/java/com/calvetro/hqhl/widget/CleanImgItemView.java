/*
 * A group header with a name, a count text, a select-all checkbox and a horizontally scrolling
 * RecyclerView of photo or video items. setDatas copies the caller's beans into a list this view
 * owns. The first call builds the adapter over that list, and later calls only notify it, so the
 * adapter and mDataList must remain the same list object. Item clicks, item check changes and
 * select-all toggles all go to the one listener from setOnViewClickListener, with adapter
 * positions passed through unchanged.
 */
package com.calvetro.hqhl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gsrtew.gnsje.R;
import com.calvetro.hqhl.adapter.CleanPhotoVedioItemAdapter;
import com.calvetro.hqhl.bean.CleanPhotoVedioBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 垃圾类型--图片 每个分组item的自定义View
 */
public class CleanImgItemView extends LinearLayout {

    /**
     * Kept for setDatas, which builds the adapter later because the constructor has no data yet.
     */
    private Context mContext;
    private CleanPhotoVedioItemAdapter mAdapter;
    /**
     * The adapter is built over this exact instance, so it is cleared and refilled rather than
     * reassigned.
     */
    private List<CleanPhotoVedioBean> mDataList;

    public TextView mTxtName;
    public TextView mTxtNum;
    public CheckBox mCBSelectAll;
    public RecyclerView mRcvPhotoList;

    private OnViewClickListener mOnViewClickListener;

    public CleanImgItemView(Context context) {
        this(context, null);
    }

    public CleanImgItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanImgItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.lly_clean_photo_parent_item, this, true);

        this.mTxtName = view.findViewById(R.id.txt_clean_photo_parent_item_name);
        this.mTxtNum = view.findViewById(R.id.txt_clean_photo_parent_item_num);
        this.mCBSelectAll = view.findViewById(R.id.cb_clean_photo_parent_item_all_select);
        this.mRcvPhotoList = view.findViewById(R.id.rcv_clean_photo_child_list);

        // Tells the RecyclerView that its own size does not change when the adapter content
        // changes.
        mRcvPhotoList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//水平滚动
        mRcvPhotoList.setLayoutManager(linearLayoutManager);

        // CompoundButton fires this listener on any change of checked state, including setChecked
        // from code, so updating mCBSelectAll programmatically also reaches onSelectAllCheck.
        mCBSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnViewClickListener!=null){
                    mOnViewClickListener.onSelectAllCheck(isChecked);
                }
            }
        });
    }

    /**
     * Null or empty photoVedioBeans leaves the list empty instead of failing. For example, a call
     * with 3 beans after an earlier call with 5 clears the 5, adds the 3 and refreshes the
     * existing adapter.
     */
    public void setDatas(String name, String num, List<CleanPhotoVedioBean> photoVedioBeans) {
        this.mTxtName.setText(name);
        this.mTxtNum.setText(num);

        if (mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            // Clearing rather than creating a new list keeps the reference the adapter already
            // holds valid.
            mDataList.clear();
        }
        if (photoVedioBeans != null && photoVedioBeans.size() > 0) {
            mDataList.addAll(photoVedioBeans);
        }
        // The adapter's callbacks read mOnViewClickListener when they fire, so the outer listener
        // may be set before or after this first setDatas call.
        if (mAdapter == null) {
            mAdapter = new CleanPhotoVedioItemAdapter(mContext, mDataList);
            mAdapter.setOnViewClickListener(new CleanPhotoVedioItemAdapter.OnViewClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (mOnViewClickListener!=null){
                        mOnViewClickListener.onItemClick(position);
                    }
                }

                @Override
                public void onCheckBoxChange(boolean checkImg, int position) {//选择按钮改变
                    if (mOnViewClickListener!=null){
                        mOnViewClickListener.onItemCheck(checkImg,position);
                    }
                }
            });
            mRcvPhotoList.setAdapter(mAdapter);
        } else {
            // A full refresh, because the new contents may share nothing with the old ones.
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.mOnViewClickListener = onViewClickListener;
    }


    public interface OnViewClickListener{
        void onSelectAllCheck(boolean isChecked);

        void onItemClick(int selectPostion);

        void onItemCheck(boolean checkImg,int selectPostion);
    }
}
