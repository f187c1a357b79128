/*
 * Shows a static about screen inside the BaseActivity frame, with a white status bar, a fixed
 * title and a back control that just finishes the activity.
 */
package com.calvetro.hqhl.activity;

import android.os.Bundle;
import android.view.View;

import com.gsrtew.gnsje.R;
import com.calvetro.hqhl.foundation.BaseActivity;
import com.calvetro.hqhl.foundation.utils.StatusBarUtils;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMidView(R.layout.activity_about);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        StatusBarUtils.setLightStatusBar(this, true);
        setTopTitle("关于我们");
        setTopStyle(true);
        showTopLeftLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
