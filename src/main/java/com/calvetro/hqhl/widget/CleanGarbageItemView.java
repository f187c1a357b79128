/*
 * A list row with an icon, a name, a detail line and a right-hand selection marker, all inflated
 * from one layout into this view. setViewDatas fills the row and then calls setSelect, which keeps
 * the isSelected flag and the marker image in step. A click on the row goes to the one registered
 * listener. Which callback fires depends only on whether the marker is visible: a visible marker
 * means a select action, and after hideRightIcon every click becomes a jump action.
 */
package com.calvetro.hqhl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gsrtew.gnsje.R;

public class CleanGarbageItemView extends LinearLayout {

    public ImageView mImgIcon;
    public TextView mTxtName;
    public TextView mTxtDetail;
    public ImageView mImgRight;
    /**
     * Change this only through setSelect; writing the public field directly would leave the marker
     * showing the old state.
     */
    public boolean isSelected = false;//其选择标记,这边redio选择

    private OnViewClickListener mOnViewClickListener;

    public void setSelect(boolean selected) {
        this.isSelected = selected;
        this.mImgRight.setBackgroundResource(isSelected ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
    }

    public void setViewDatas(int resIcon, String strName, String strDetail, boolean select) {
        this.mImgIcon.setImageResource(resIcon);
        this.mTxtName.setText(strName);
        this.mTxtDetail.setText(strDetail);
        setSelect(select);
    }

    /**
     * GONE also frees the marker's space, and from then on the click handler routes every tap to
     * onItemJump instead of onItemSelect.
     */
    public void hideRightIcon() {
        this.mImgRight.setVisibility(View.GONE);
    }

    public CleanGarbageItemView(Context context) {
        this(context, null);
    }

    public CleanGarbageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so inflation, view lookup and click wiring run once per
     * instance, whichever constructor XML or code uses.
     */
    public CleanGarbageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot true the returned view is this layout itself, so the lookups below
        // search the newly inflated children.
        View view = layoutInflater.inflate(R.layout.lly_clean_garbage_item_view, this, true);

        this.mImgIcon = view.findViewById(R.id.img_clean_garbage_icon);
        this.mTxtName = view.findViewById(R.id.txt_clean_garbage_name);
        this.mTxtDetail = view.findViewById(R.id.txt_clean_garbage_detail);
        this.mImgRight = view.findViewById(R.id.img_clean_garbage_right);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only VISIBLE counts as select mode, so a marker that is INVISIBLE rather than
                // GONE also falls through to the jump branch.
                if (mImgRight.getVisibility()==View.VISIBLE){
                    // With no listener set, the click is silently ignored in either branch.
                    if (mOnViewClickListener!=null){
                        mOnViewClickListener.onItemSelect();
                    }
                }else {
                    if (mOnViewClickListener!=null){
                        mOnViewClickListener.onItemJump();
                    }
                }
            }
        });
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one, and passing null turns
     * clicks into no-ops.
     */
    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.mOnViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onItemSelect();

        void onItemJump();
    }
}
