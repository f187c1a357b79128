/*
 * Home screen that shows device memory use and sends the user to the garbage, cache and
 * photo/video cleaning pages once storage permissions are in place, plus usage access for the
 * first two. Each tap stores the wanted page in mPageIndex before asking for permissions.
 * onRequestPermissionsResult reads that value back to decide where to go, or offers the app
 * settings. Every onResume starts a GetMemoryAsk that reads used and total memory off the main
 * thread and then fills the header. On first launch a consent dialog blocks the page until the
 * user agrees, which is saved in preferences, or refuses, which ends the process.
 */
package com.calvetro.hqhl.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gsrtew.gnsje.R;
import com.calvetro.hqhl.foundation.BaseActivity;
import com.calvetro.hqhl.foundation.utils.Commons;
import com.calvetro.hqhl.foundation.utils.DataUtils;
import com.calvetro.hqhl.foundation.utils.PermissionUtils;
import com.calvetro.hqhl.foundation.utils.ViewUtils;
import com.calvetro.hqhl.widget.MainItemView;

import java.lang.ref.WeakReference;

import org.lasque.tusdk.core.view.TuSdkViewHelper;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {

    // 获取内存的异步任务
    private GetMemoryAsk mGetMemoryAsk;

    /**
     * 主页中间的内存按钮
     */
    private View mRlyMemory;

    /**
     * Cleaning cards; for cache and photo the listener goes on the card's inner button from
     * getBtn(), not on the card itself.
     */
    private MainItemView mViewCleanPeople, mViewCleanCache, mViewCleanPhoto;
    // 用户按钮
    private ImageView mImgPerson;

    // 中心按钮
    private ImageView mImgMidBtnBg;
    // 中心按钮文字
    private TextView mTxtMidBtnName;

    /**
     * Header texts filled by updateMainHead: the percentage used, and used/total in GB.
     */
    private TextView mTxtMemoryUsage;
    private TextView mTxtMemoryDetail;

    /**
     * Total and used memory, written by getMemorys on the worker thread; updateMainHead divides
     * each by 1024 three times for the GB text, so they are treated as bytes.
     */
    private long mTotalMemorySize;

    private long mUsedMemorySize;

    /**
     * Page a pending permission request is for: 1 garbage, 2 photo/video, 3 cache. It is set just
     * before each request and read in onRequestPermissionsResult; any value other than 1 or 3,
     * including the initial 0, takes the photo/video branch.
     */
    private int mPageIndex;
    /**
     * Reference the agree button in the consent dialog uses to reach preferences; it is set in
     * onCreate after initViews.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewUtils.fullScreen(this);

        initViews();
        context = this;



        // Consent flag: key "en" in the private "hei" file stays null until the agree button
        // writes a value, and any non-null value skips the dialog.
        SharedPreferences preferences = getSharedPreferences("hei",MODE_PRIVATE);
        String  en = preferences.getString("en",null);

        if (en == null){
            startDialog();
        }
    }

    /**
     * 初始化相关的View
     */
    private void initViews() {
        // The centre memory button leads to the garbage cleaning page.
        mRlyMemory = findViewById(R.id.rly_main_mid_btn);
        mRlyMemory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the runtime check fails, the usage-stats app-op is checked next, with the
                // storage permissions. That access is granted from system settings, not from the
                // permission dialog.
                if (PermissionUtils.hasRequiredPermissions(MainActivity.this, getCleanRequiredPermissions())) {
                    goToCleanGarbageActivity();
                } else {
                    // Because of &&, the storage check runs only when usage access is already
                    // allowed.
                    if(checkPackagePermission() && PermissionUtils.hasRequiredPermissions(MainActivity.this, getRequiredPermissions())){
                        goToCleanGarbageActivity();
                    }else {
                        // The target is stored before the request so the result callback knows
                        // where to go; the three-entry list is requested, so grantResults follow
                        // its order.
                        mPageIndex = 1;
                        PermissionUtils.requestRequiredPermissions(MainActivity.this, getCleanRequiredPermissions());
                    }
                }
            }
        });

        // The person icon opens MineActivity with no permission check.
        mImgPerson = findViewById(R.id.img_main_right_person_icon);
        mImgPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MineActivity.class);
                startActivity(intent);

            }
        });

        mImgMidBtnBg = findViewById(R.id.img_main_mid_btn_bg);
        mTxtMidBtnName = findViewById(R.id.txt_main_mid_btn_name);
        mTxtMemoryUsage = findViewById(R.id.txt_main_memory_usage);
        mTxtMemoryDetail = findViewById(R.id.txt_main_memory_detail);

        mViewCleanCache = findViewById(R.id.view_cache_clean);
        mViewCleanCache.setIcon(R.mipmap.main_cache_clean_icon);
        mViewCleanCache.setName("缓存清理");
        // Same check chain as the memory button, ending at the cache page, with target 3 stored
        // for the result callback.
        mViewCleanCache.getBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.hasRequiredPermissions(MainActivity.this, getCleanRequiredPermissions())) {
                    goToCleanCacheActivity();
                } else {
                    if(checkPackagePermission() && PermissionUtils.hasRequiredPermissions(MainActivity.this, getRequiredPermissions())){
                        goToCleanCacheActivity();
                    }else {
                        mPageIndex = 3;
                        PermissionUtils.requestRequiredPermissions(MainActivity.this, getCleanRequiredPermissions());
                    }
                }
            }
        });

        mViewCleanPhoto = findViewById(R.id.view_photo_clean);
        mViewCleanPhoto.setIcon(R.mipmap.main_photo_clean_icon);
        mViewCleanPhoto.setName("照片清理");
        mViewCleanPhoto.getBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photo cleaning needs only the two storage permissions, with no usage access
                // check.
                if (PermissionUtils.hasRequiredPermissions(MainActivity.this, getRequiredPermissions())) {
                    goToCleanPhotoAndVedioActivity();
                } else {
                    mPageIndex = 2;
                    PermissionUtils.requestRequiredPermissions(MainActivity.this, getRequiredPermissions());
                }
            }
        });
    }

    public void goToCleanPhotoAndVedioActivity() {
        startActivity(new Intent(this, CleanPhotoVedioActivity.class));
    }

    public void goToCleanCacheActivity() {
        startActivity(new Intent(this, CleanCacheActivity.class));
    }


    /**
     * Order matters: onRequestPermissionsResult checks grantResults[0] and [1] by position for
     * these two.
     */
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * The storage pair plus usage stats, whose result lands at index 2 of grantResults.
     */
    protected String[] getCleanRequiredPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.PACKAGE_USAGE_STATS};
    }

    /**
     * Asks AppOpsManager whether this app's uid may read usage stats; only MODE_ALLOWED counts, so
     * MODE_DEFAULT or MODE_IGNORED give false.
     */
    private boolean checkPackagePermission() {
        AppOpsManager appOpsManager = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), this.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Both storage results must be granted; an interrupted request gives empty arrays and
        // counts as refused. If usage stats is then denied and usage access is not granted either,
        // the user goes to the usage access settings screen instead of the cleaning page.
        if (mPageIndex == 1) {
            // Example: results {granted, granted, denied} with usage access off give length 3,
            // both storage entries granted, index 2 denied and checkPackagePermission false, so
            // the usage access settings open; with usage access already on, the garbage page
            // opens.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (grantResults.length > 2 && grantResults[2] != PackageManager.PERMISSION_GRANTED && !checkPackagePermission()) {
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                } else {
                    goToCleanGarbageActivity();
                }
            } else {
                // A refused storage entry shows an alert handled by permissionAlertDelegate:
                // confirm opens this app's settings, cancel closes this page.
                TuSdkViewHelper.alert(permissionAlertDelegate, this, "提示", "你拒绝了部分权限，或者申请失败，请去设置页开启相应权限才能使用相关功能", "取消", "去设置");
            }
        } else if (mPageIndex == 3) {
            // Same decision as the garbage branch, ending at the cache page.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (grantResults.length > 2 && grantResults[2] != PackageManager.PERMISSION_GRANTED && !checkPackagePermission()) {
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                } else {
                    goToCleanCacheActivity();
                }
            } else {
                TuSdkViewHelper.alert(permissionAlertDelegate, this, "提示", "你拒绝了部分权限，或者申请失败，请去设置页开启相应权限才能使用相关功能", "取消", "去设置");
            }
        } else {
            // The photo/video request has only two entries, so only indexes 0 and 1 are checked.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                goToCleanPhotoAndVedioActivity();
            } else {
                TuSdkViewHelper.alert(permissionAlertDelegate, this, "提示", "你拒绝了部分权限，或者申请失败，请去设置页开启相应权限才能使用相关功能", "取消", "去设置");
            }
        }

    }

    private void goToCleanGarbageActivity() {
        Intent intent = new Intent(this, CleanGarbageActivity.class);
        startActivity(intent);
    }

    /**
     * Handles both alert buttons; each one finishes MainActivity, and confirm first opens this
     * app's details screen in system settings.
     */
    protected TuSdkViewHelper.AlertDelegate permissionAlertDelegate = new TuSdkViewHelper.AlertDelegate() {
        @Override
        public void onAlertConfirm(AlertDialog alert) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

        @Override
        public void onAlertCancel(AlertDialog alert) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        // A new task is made on each resume because an AsyncTask instance can execute only once;
        // the field keeps only the latest, so onDestroy cancels that one.
        mGetMemoryAsk = new GetMemoryAsk(this);
        mGetMemoryAsk.execute();
        super.onResume();
    }

    /**
     * Consent dialog built from a plain AlertDialog with a custom window layout.
     */
    private void startDialog(){
        final AlertDialog dialog = new AlertDialog.Builder( this).create();
        // The custom layout is set on the window after show(), so the dialog's own content setup
        // does not replace it.
        dialog.show();

        // Back presses and outside taps cannot close it, which leaves agree or refuse as the only
        // ways out.
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.widget_user_dialog);
            window.setGravity(Gravity.CENTER);

            TextView tv_content = window.findViewById(R.id.tv_content);
            TextView tv_cancel = window.findViewById(R.id.tv_cancel);
            TextView tv_agree = window.findViewById(R.id.tv_agree);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("请你务必认真阅读，充分理解'用户协议'和'隐私协议'条款，包括但不限于：为了向您提供数据，分析等服务所要获取的权限信息。您可以阅读《隐私政策》和《用户协议》了解详细信息。如您同意请点击'同意'开始接受我们的服务。");
            // ClickableSpan bounds are character offsets into the text appended above; if that
            // text changes, the start and end values here and on the second span must move with
            // it. This span opens the privacy text in ShowTextActivity.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(MainActivity.this, ShowTextActivity.class);
                    intent.putExtra("pageTitle", "隐私协议");
                    intent.putExtra("subTitle", getResources().getString(R.string.app_name) + "APP 隐私协议");
                    intent.putExtra("content", Commons.USER_YS_STRING);
                    intent.putExtra("isShowDate", "隐私协议");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Colours the link and drops the default underline.
                    ds.setColor(getResources().getColor(R.color.purple_500));
                    ds.setUnderlineText(false);
                }
            }, 65, 71, 0);
            // The second span starts right after the first and opens the user agreement text.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(MainActivity.this, ShowTextActivity.class);
                    intent.putExtra("pageTitle", "用户协议");
                    intent.putExtra("subTitle", getResources().getString(R.string.app_name) + "APP 用户协议");
                    intent.putExtra("content", Commons.USER_AGREEMENT_STRING);
                    intent.putExtra("isShowDate", "用户协议");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.purple_500));
                    ds.setUnderlineText(false);
                }
            }, 72, 78, 0);


            // Without LinkMovementMethod, taps on the spans would not reach their onClick.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            tv_content.setText(builder, TextView.BufferType.SPANNABLE);


            // Refusing ends the process without storing consent, so the dialog shows again on the
            // next launch.
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭当前进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);

                    System.out.println("不同意");
                }
            });

            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // commit() writes synchronously before the dialog closes; onCreate only needs
                    // the stored value to be non-null to skip the dialog next time.
                    SharedPreferences.Editor ed = context.getSharedPreferences("hei",MODE_PRIVATE).edit();
                    ed.putString("en","shi");
                    ed.commit();

                    dialog.cancel();
                }
            });
        }
    }


    /**
     * 更新内存数据
     */
    private void updateMainHead() {
        // Example: 3221225472 used of 4294967296 total gives 75.0 for the percentage and 3.0 / 4.0
        // for the GB text before DataUtils.formatString; a total of 0 would make the double
        // division give NaN or Infinity.
        mTxtMidBtnName.setText("扫描完成");
        mTxtMemoryUsage.setText("内存已用" + DataUtils.formatString((double) mUsedMemorySize / mTotalMemorySize * 100.0) + "%");
        mTxtMemoryDetail.setText(DataUtils.formatString(mUsedMemorySize / 1024.0 / 1024.0 / 1024.0) + "/" + DataUtils.formatString(mTotalMemorySize / 1024.0 / 1024.0 / 1024.0) + "GB");
    }

    /**
     * 获取内存数据，已用、总共
     */
    private void getMemorys() {
        // Runs on the GetMemoryAsk worker thread and only stores the values; the views are updated
        // later by updateMainHead on the main thread.
        mUsedMemorySize = DataUtils.getUsedMemory(this);
        mTotalMemorySize = DataUtils.getTotalMemory(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling lets onPostExecute skip the header update once the activity is gone.
        if (mGetMemoryAsk != null) {
            mGetMemoryAsk.cancel(true);
            mGetMemoryAsk = null;
        }
        super.onDestroy();
    }

    /**
     * 获取内存的异步类
     */
    static class GetMemoryAsk extends AsyncTask<Void, Void, Integer> {
        private WeakReference<MainActivity> weakReference = null;

        public GetMemoryAsk(MainActivity mainActivity) {
            weakReference = new WeakReference<>(mainActivity);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Worker thread: fills the two memory fields; the returned 1 only passes through to
            // onPostExecute.
            weakReference.get().getMemorys();
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (isCancelled()) {
                return;
            }
            // Main thread: writes the values read in doInBackground into the header.
            weakReference.get().updateMainHead();
        }
    }

}
