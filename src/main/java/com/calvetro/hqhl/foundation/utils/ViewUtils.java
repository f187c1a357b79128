/*
 * Screen helpers: full-screen setup, toasts, opening the agreement text screen, and size text
 * whose unit is drawn smaller. setGarbageSize takes the two-part array that
 * DataUtils.getSizeStringWithSplit produces.
 */
package com.calvetro.hqhl.foundation.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetro.hqhl.CleanApplication;
import com.calvetro.hqhl.activity.ShowTextActivity;
import com.gsrtew.gnsje.R;

/**
 * 页面相关的工具方法
 */
public class ViewUtils {

    public static void fullScreen(Activity activity) {
        StatusBarUtils.setTransparencyBar(activity);
    }

    public static void showToast(String text) {
        // Uses the application object as context, so a toast can be shown without an activity.
        Toast.makeText(CleanApplication.mApplication, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开协议页面：isAgreement 为 true 显示用户协议，false 显示隐私协议
     */
    public static void showTextActivity(Context context, boolean isAgreement) {
        String name = isAgreement ? "用户协议" : "隐私协议";
        Intent intent = new Intent(context, ShowTextActivity.class);
        // These extra keys are what ShowTextActivity reads, so the names must match on both sides.
        intent.putExtra("pageTitle", name);
        intent.putExtra("subTitle", context.getString(R.string.app_name) + "APP " + name);
        // The content text comes from the two constants in Commons, one for each agreement.
        intent.putExtra("content", isAgreement ? Commons.USER_AGREEMENT_STRING : Commons.USER_YS_STRING);
        intent.putExtra("isShowDate", true);
        context.startActivity(intent);
    }

    /**
     * 显示垃圾大小：数字正常大小，单位缩小一半
     *
     * @param sizeWithSplit {数字, 单位}，见 DataUtils.getSizeStringWithSplit
     */
    public static void setGarbageSize(TextView textView, String[] sizeWithSplit) {
        SpannableString text = new SpannableString(sizeWithSplit[0] + sizeWithSplit[1]);
        // The span runs from the end of the number to the end of the text. For {"1.50", "KB"} that
        // is characters 4 to 6, so only "KB" is drawn at half size.
        text.setSpan(new RelativeSizeSpan(0.5f), sizeWithSplit[0].length(), text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }
}
