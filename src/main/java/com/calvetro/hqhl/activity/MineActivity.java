/*
 * Profile page with rows for the user agreement, the privacy text, the about page, the feedback
 * page and the app version, plus a back icon that finishes it. Each row gets its own index from 0
 * to 4 through setImgIconText. The agreement and privacy rows both go through
 * ViewUtils.showTextActivity and differ only in the boolean they pass. The about and feedback rows
 * start AboutActivity and SuggestActivity.
 */
package com.calvetro.hqhl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.gsrtew.gnsje.R;
import com.calvetro.hqhl.foundation.utils.StatusBarUtils;
import com.calvetro.hqhl.foundation.utils.ViewUtils;
import com.calvetro.hqhl.widget.MineItemView;

public class MineActivity extends FragmentActivity{

    private MineItemView mViewAgreement, mViewYS, mViewUS, mViewSuggest;
    private MineItemView mViewVersion;

    private ImageView mImgLeft;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lly_mine_activity);
        // The status bar is made transparent and switched to light mode for this page.
        StatusBarUtils.setTransparencyBar(this);
        StatusBarUtils.setLightStatusBar(this, true);

        mViewAgreement = findViewById(R.id.view_mine_item_agreement);
        mViewAgreement.setImgIconText(0);
        mViewAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true here and false on the privacy row is the only difference between the two
                // text rows.
                ViewUtils.showTextActivity(MineActivity.this, true);
            }
        });

        mViewYS = findViewById(R.id.view_mine_item_ys);
        mViewYS.setImgIconText(1);
        mViewYS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.showTextActivity(MineActivity.this, false);
            }
        });

        mViewUS = findViewById(R.id.view_mine_item_us);
        mViewUS.setImgIconText(2);
        mViewUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        mViewSuggest = findViewById(R.id.view_mine_item_suggest);
        mViewSuggest.setImgIconText(3);
        mViewSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineActivity.this, SuggestActivity.class);
                startActivity(intent);
            }
        });

        // The version row only gets its index; no click listener is attached to it here.
        mViewVersion = findViewById(R.id.view_mine_item_version);
        mViewVersion.setImgIconText(4);

        // The back icon at the top left just finishes the page.
        mImgLeft = findViewById(R.id.img_clean_garbage_top_left);
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
