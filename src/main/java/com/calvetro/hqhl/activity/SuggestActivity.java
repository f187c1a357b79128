/*
 * Shows a feedback screen inside the base activity's frame, with a white light status bar, a back
 * button that closes the screen, and a submit button that checks the typed text and closes the
 * screen only when that text is non-blank.
 */
package com.calvetro.hqhl.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gsrtew.gnsje.R;
import com.calvetro.hqhl.foundation.BaseActivity;
import com.calvetro.hqhl.foundation.utils.StatusBarUtils;
import com.calvetro.hqhl.foundation.utils.ViewUtils;

/**
 * 意见反馈
 */
public class SuggestActivity extends BaseActivity {
    private EditText mEdtSuggest;
    private TextView mTxtCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMidView(R.layout.lly_mine_suggest);

        StatusBarUtils.setStatusBarColor(this,R.color.white);
        StatusBarUtils.setLightStatusBar(this,true);
        setTopTitle("意见反馈");
        setTopStyle(true);
        showTopLeftLayout(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mEdtSuggest = findViewById(R.id.edt_suggest);
        mTxtCommit = findViewById(R.id.txt_suggest_commit);
        mTxtCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means input of only spaces or newlines counts as empty and gets
                // the retry toast instead of closing the screen.
                String inputValues = mEdtSuggest.getText().toString().trim();
                if (TextUtils.isEmpty(inputValues)) {
                    ViewUtils.showToast("请输入有效字符，再提交。");
                } else {
                    // On non-blank input the screen only shows a confirmation toast and finishes;
                    // the text itself is not read again.
                    ViewUtils.showToast("提交成功");
                    finish();
                }
            }
        });

    }
}
