/*
 * A settings-style row whose icon, title and right side all come from a numeric type code passed
 * to setImgIconText. Each call first resets the right side to the arrow icon with the version text
 * hidden. The switch then fills the icon and title, and only the version type swaps the arrow for
 * the app version name from DataUtils. Because of that reset, a reused row can change type without
 * keeping the previous layout.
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
import com.calvetro.hqhl.foundation.utils.DataUtils;

public class MineItemView extends LinearLayout {
    private ImageView mImgIcon;
    private TextView mTxtItemName;
    private TextView mTxtVersion;
    private ImageView mImgRight;

    public MineItemView(Context context) {
        this(context, null);
    }

    public MineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.lly_mine_item_view, this, true);

        this.mImgIcon = view.findViewById(R.id.img_mine_item_icon);
        this.mTxtItemName = view.findViewById(R.id.txt_mine_item_name);
        this.mTxtVersion = view.findViewById(R.id.txt_mine_item_right);
        this.mImgRight = view.findViewById(R.id.img_mine_item_right_icon);
    }

    /**
     * 0-用户协议,1-隐私条款,2-关于我们,3-意见反馈,4-版本号
     */
    public void setImgIconText(int type) {
        // These defaults decide unknown codes: a code such as 7 leaves strText null and mImgRes 0,
        // so the title is cleared and the old icon stays.
        String strText = null;
        int mImgRes = 0;
        // The reset comes before the switch so that only case 4 ends with the version text shown.
        mTxtVersion.setVisibility(View.GONE);
        mImgRight.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                mImgRes = R.mipmap.bg_mine_item_agreement;
                strText = "用户协议";
                break;
            case 1:
                mImgRes = R.mipmap.bg_mine_item_ys;
                strText = "隐私条款";
                break;
            case 2:
                mImgRes = R.mipmap.bg_mine_item_us;
                strText = "关于我们";
                break;
            case 3:
                mImgRes = R.mipmap.bg_mine_item_sugesst;
                strText = "意见反馈";
                break;
            case 4:
                mImgRes = R.mipmap.bg_mine_item_version;
                strText = "版本号";
                // The version row shows text in place of the arrow, reversing the reset above.
                mImgRight.setVisibility(View.GONE);
                mTxtVersion.setVisibility(View.VISIBLE);
                // The version name is read through the view's own context, so no separate Context
                // field is needed.
                mTxtVersion.setText(DataUtils.getVerName(mTxtVersion.getContext()));
                break;
        }
        // Zero means no case matched, and the icon update is skipped rather than setting an
        // invalid resource.
        if (mImgRes!=0){
            mImgIcon.setImageResource(mImgRes);
        }
        mTxtItemName.setText(strText);
    }

}
