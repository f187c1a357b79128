/*
 * One photo or video cell with a background image, a play icon, a size label and a selection
 * marker, all inflated into this RelativeLayout. It keeps no state of its own. Apart from setting
 * the bitmap and the size text, callers take the child views through the getters and change their
 * images, visibility or text directly.
 */
package com.calvetro.hqhl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gsrtew.gnsje.R;

/**
 * 垃圾类型--图片 每个图片item的自定义View
 */
public class ImgItemView extends RelativeLayout {

    private ImageView mImgBg;//图片view
    private ImageView mImgStartVedio;//开始播放的图标
    private TextView mTxtSize;//视频大小的显示文字

    private ImageView mImgSelect;//选择按钮，控制图片是否选择标记等

    public ImgItemView(Context context) {
        this(context, null);
    }

    public ImgItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot true the inflated children join this view, so the four lookups below
        // search them.
        View view = layoutInflater.inflate(R.layout.lly_clean_photo_item_view, this, true);

        this.mImgBg = view.findViewById(R.id.img_clean_photo_child_bg);
        this.mImgStartVedio = view.findViewById(R.id.img_clean_photo_child_item_vedio);
        this.mImgSelect=view.findViewById(R.id.img_clean_photo_child_item_select);
        this.mTxtSize = view.findViewById(R.id.txt_clean_photo_child_item_size);
    }

    public void setBackgroundImg(Bitmap bitmap) {
        this.mImgBg.setImageBitmap(bitmap);
    }

    /**
     * Returns the live view, not a copy, so image loading code can write into it directly.
     */
    public ImageView getBackgroundImg() {
        return mImgBg;
    }

    public ImageView getStartVedioImg(){
        return mImgStartVedio;
    }

    /**
     * 多选框 标记选择
     */
    public ImageView getCheckboxSelectView(){
        // Callers set this marker's image or visibility themselves; the cell does not record
        // whether it is selected.
        return mImgSelect;
    }

    /**
     * Sets only the text; whether the label is shown is left to the caller through
     * getImgSizeTextView.
     */
    public void setImgSize(String imgSize) {
        this.mTxtSize.setText(imgSize);
    }

    public TextView getImgSizeTextView() {
        return mTxtSize;
    }
}
