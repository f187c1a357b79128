/*
 * Shows a titled block of text passed in by the caller. The string extras "pageTitle", "subTitle"
 * and "content" fill the header title, the subtitle and the body, and a back arrow in the header
 * finishes the page. The company and date lines show only when the boolean extra "isShowDate" is
 * true.
 */
package com.calvetro.hqhl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gsrtew.gnsje.R;
import com.calvetro.hqhl.foundation.BaseActivity;
import com.calvetro.hqhl.foundation.utils.StatusBarUtils;

public class ShowTextActivity extends BaseActivity {
    private TextView mTxtSubTitle, mTxtContent, mTxtCompany, mTxtDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMidView(R.layout.activity_show_text);

        // White status bar in light mode, to match the page.
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        StatusBarUtils.setLightStatusBar(this, true);


        mTxtSubTitle = findViewById(R.id.txt_sub_title);
        mTxtContent = findViewById(R.id.txt_content);
        mTxtCompany = findViewById(R.id.txt_company_name);
        mTxtDate = findViewById(R.id.txt_date);

        Intent intent = getIntent();
        setTopTitle(intent.getStringExtra("pageTitle"));
        setTopStyle(true);
        showTopLeftLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing string extra comes back as null, which TextView shows as empty text.
        String subTitle = intent.getStringExtra("subTitle");
        mTxtSubTitle.setText(subTitle);
        String content = intent.getStringExtra("content");

        mTxtContent.setText(content);
        // Read with false as the default, so a missing boolean extra hides both the company and
        // date lines.
        boolean isShowDate = intent.getBooleanExtra("isShowDate", false);
        mTxtCompany.setVisibility(isShowDate? View.VISIBLE: View.GONE);
        mTxtDate.setVisibility(isShowDate? View.VISIBLE: View.GONE);
    }

}
