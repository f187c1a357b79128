/*
 * A main-screen entry row with an icon, a name and a button-like TextView, inflated from one
 * layout. Icon and name are set through setters, while getBtn hands out the button view so the
 * caller attaches its own click handling.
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

public class MainItemView extends LinearLayout {

    private ImageView mImgIcon;
    private TextView mTxtName;
    private TextView mTxtBtn;

    public MainItemView(Context context) {
        this(context, null);
    }

    public MainItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot true, the lookups below search this view's own inflated children.
        View view = layoutInflater.inflate(R.layout.lly_main_item_view, this, true);
        this.mImgIcon = view.findViewById(R.id.img_main_item_icon);
        this.mTxtName = view.findViewById(R.id.txt_main_item_name);
        this.mTxtBtn = view.findViewById(R.id.txt_main_item_btn);
    }

    /**
     * Takes a resource id, so the ImageView loads the drawable itself.
     */
    public void setIcon(int res) {
        this.mImgIcon.setImageResource(res);
    }

    public void setName(String name) {
        this.mTxtName.setText(name);
    }

    /**
     * Returns the view itself; this class never touches it after lookup, so its listener and label
     * belong to the caller.
     */
    public TextView getBtn() {
        return mTxtBtn;
    }
}
