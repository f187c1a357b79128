/*
 * Base screen for activities that show a title bar above their own content, plus one shared
 * loading dialog. A subclass calls addMidView first, because it sets the content view and binds
 * the three title-bar text views. The title, style and button methods all use those views, so
 * calling them earlier fails on null fields. The loading dialog is created on first show and
 * reused afterwards. The update and dismiss calls do nothing until it exists.
 */
package com.calvetro.hqhl.foundation;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gsrtew.gnsje.R;

/**
 * 页面基类：带标题栏的页面和加载框
 */
public class BaseActivity extends FragmentActivity {
    private TextView mTxtTopLeft, mTxtTopTitle, mTxtTopRight;
    /**
     * Created lazily by showChangeProcessDialog and kept for the activity's life, so every show
     * reuses the same dialog.
     */
    private ProgressDialog mProcessDialog;

    /**
     * 以标题栏加内容的方式显示页面，layout 放在标题栏下面
     */
    public void addMidView(int layout) {
        // Replaces any earlier content view, so calling this twice rebinds the title views to the
        // new layout.
        setContentView(R.layout.activity_base);
        mTxtTopLeft = findViewById(R.id.txt_base_top_left);
        mTxtTopTitle = findViewById(R.id.txt_base_top_title);
        mTxtTopRight = findViewById(R.id.txt_base_top_right);
        ViewGroup content = findViewById(R.id.fly_base_content);
        // Passing true attaches the inflated layout to the content frame, so the layout's root
        // layout params apply inside that frame.
        LayoutInflater.from(this).inflate(layout, content, true);
    }

    public void setTopTitle(String title) {
        mTxtTopTitle.setText(title);
    }

    /**
     * true 为白色标题栏、深色文字，false 为默认的紫色标题栏、白色文字
     */
    public void setTopStyle(boolean white) {
        // With white == true the text is dark grey on a white bar. Otherwise it is white on the
        // purple_500 colour resource.
        int textColor = white ? Color.parseColor("#333333") : Color.WHITE;
        findViewById(R.id.rly_base_top).setBackgroundColor(white ? Color.WHITE : getColor(R.color.purple_500));
        mTxtTopLeft.setTextColor(textColor);
        mTxtTopTitle.setTextColor(textColor);
        mTxtTopRight.setTextColor(textColor);
    }

    /**
     * The left button is shown only through this method, and the listener given here replaces any
     * earlier one.
     */
    public void showTopLeftLayout(View.OnClickListener listener) {
        mTxtTopLeft.setVisibility(View.VISIBLE);
        mTxtTopLeft.setOnClickListener(listener);
    }

    public void showTopRightLayout(View.OnClickListener listener) {
        mTxtTopRight.setVisibility(View.VISIBLE);
        mTxtTopRight.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        mTxtTopRight.setText(text);
    }

    public void showProcessDialog() {
        // Shows the dialog first, because updateChangeText does nothing while the dialog has never
        // been created.
        showChangeProcessDialog();
        updateChangeText("加载中...");
    }

    public void dismissProcessDialog() {
        dismissChangeDialog();
    }

    public void showChangeProcessDialog() {
        if (mProcessDialog == null) {
            mProcessDialog = new ProgressDialog(this);
            // Not cancelable, so back presses and outside taps cannot close it; only
            // dismissChangeDialog hides it.
            mProcessDialog.setCancelable(false);
        }
        mProcessDialog.show();
    }

    public void updateChangeText(String text) {
        // Does nothing before the first show, so the message must be set after
        // showChangeProcessDialog.
        if (mProcessDialog != null) {
            mProcessDialog.setMessage(text);
        }
    }

    public void dismissChangeDialog() {
        // Safe to call when the dialog was never created or is already hidden.
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
    }
}
