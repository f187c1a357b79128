/*
 * Scans shared external storage for log and APK files, reads used memory and installed-app sizes,
 * and lets the user select rows to clean. onCreate starts GetGarbageAsk, which fills the size
 * fields and lists on a worker thread in the order logs, memory, installed apps, APKs, then
 * reveals rows with a positive total on the UI thread. Tapping a row toggles its selection and
 * moves mTotalGarbageSize through updateTotalSize. The clean button starts CleanGarbageAsk, which
 * deletes or frees the selected categories, animates each row's icon and then hides the cleaned
 * rows. Returning from the app settings screen with request 101 resets all state and rescans.
 */
package com.calvetro.hqhl.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gsrtew.gnsje.R;
import com.calvetro.hqhl.CleanApplication;
import com.calvetro.hqhl.bean.InstallAppInfo;
import com.calvetro.hqhl.bean.SDCardFileBean;
import com.calvetro.hqhl.foundation.BaseActivity;
import com.calvetro.hqhl.foundation.utils.AppSizeUtils;
import com.calvetro.hqhl.foundation.utils.DataUtils;
import com.calvetro.hqhl.foundation.utils.StatusBarUtils;
import com.calvetro.hqhl.foundation.utils.ViewUtils;
import com.calvetro.hqhl.widget.CleanGarbageItemView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Scan results live in fields shared by the UI thread and the two AsyncTasks, which reach this
 * activity through a weak reference.
 */
public class CleanGarbageActivity extends BaseActivity {

    private ImageView mImgHeadBg;
    private ImageView mImgLeftBtn;
    private TextView mTxtGarbageSize;
    private TextView mTxtDoing;

    private View mLlyCleanSuccess;
    private TextView mTxtCleanedSize;

    private CleanGarbageItemView mViewCleanLog;
    private CleanGarbageItemView mViewCleanMemory;
    private CleanGarbageItemView mViewCleanApp;
    private CleanGarbageItemView mViewCleanPackage;

    private Button mBtnClean;

    private Animation mLogAnimation;
    private Animation mMemoryAnimation;
    private Animation mPackageAnimation;

    //总垃圾大小
    private long mTotalGarbageSize = 0;
    //日志文件
    private List<SDCardFileBean> mLogFileList;
    /**
     * Sum of the sizes from DataUtils.getFileSize for the listed log files; it only grows during a
     * scan and is zeroed by clearAllDatas.
     */
    private long mTotalLogFileSize;

    //内存
    private long mUsedSize;

    //已安装应用
    private List<InstallAppInfo> mInstallAppList;
    /**
     * Package list from the latest scan. getInstallAppSize compares its size with mInstallAppList
     * to tell when every size callback has arrived.
     */
    private List<PackageInfo> mAppInfoList;
    /**
     * Each callback adds cache plus data plus code size. The total is shown on the app row but is
     * never added to mTotalGarbageSize.
     */
    private long mTotalInstallAppSize;

    //安装包
    private List<SDCardFileBean> mAPKFileList;
    /**
     * Total of all APK sizes found. It is subtracted from the header total once the package row is
     * cleaned.
     */
    private long mTotalAPKFileSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_garbage);
        // Runs after setContentView because every findViewById in initViews needs the inflated
        // layout.
        initViews();

        StatusBarUtils.setTransparencyBar(this);
        StatusBarUtils.setLightStatusBar(this, true);

        // Kept in a field so onDestroy can cancel the scan.
        mGetGarbageAsk = new GetGarbageAsk(this);
        mGetGarbageAsk.execute();
    }

    private void initViews() {
        mImgHeadBg = findViewById(R.id.img_clean_garbage_head);
        mImgLeftBtn = findViewById(R.id.img_clean_garbage_top_left);
        mTxtGarbageSize = findViewById(R.id.txt_clean_garbage_size);
        mTxtDoing = findViewById(R.id.txt_clean_garbage_doing);

        mLlyCleanSuccess = findViewById(R.id.lly_clean_success);
        mTxtCleanedSize = findViewById(R.id.txt_cleaned_garbage_size);

        mViewCleanLog = findViewById(R.id.view_clean_log);
        // Each row starts unselected with a 0.00MB placeholder. updateViewDatas later writes the
        // real size and makes the row visible if its total is positive.
        mViewCleanLog.setViewDatas(R.mipmap.icon_clean_garbage_log, "日志文件", "0.00MB", false);
        mViewCleanLog.setOnViewClickListener(new CleanGarbageItemView.OnViewClickListener() {
            @Override
            public void onItemSelect() {
                // The flag is read before it is flipped, so the size is added when the row becomes
                // selected and subtracted when it is deselected.
                boolean selected = mViewCleanLog.isSelected;
                mViewCleanLog.setSelect(!selected);
                updateTotalSize(mTotalLogFileSize, !selected);

            }

            @Override
            public void onItemJump() {

            }
        });
        mViewCleanMemory = findViewById(R.id.view_clean_memory);
        mViewCleanMemory.setViewDatas(R.mipmap.icon_clean_garbage_memory, "内存加速", "0.00MB", false);
        mViewCleanMemory.setOnViewClickListener(new CleanGarbageItemView.OnViewClickListener() {
            @Override
            public void onItemSelect() {
                boolean selected = mViewCleanMemory.isSelected;
                mViewCleanMemory.setSelect(!selected);
                updateTotalSize(mUsedSize, !selected);
            }

            @Override
            public void onItemJump() {

            }
        });
        mViewCleanApp = findViewById(R.id.view_clean_app);
        mViewCleanApp.setViewDatas(R.mipmap.icon_clean_garbage_app, "卸载清理", "0.00MB", false);
        // The app row has no selection icon. Its jump callback opens the system list of all
        // applications with request code 101, and onActivityResult rescans when that screen
        // returns.
        mViewCleanApp.hideRightIcon();
        mViewCleanApp.setOnViewClickListener(new CleanGarbageItemView.OnViewClickListener() {
            @Override
            public void onItemSelect() {

            }

            @Override
            public void onItemJump() {
                final Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
                startActivityForResult(intent, 101);
            }
        });
        mViewCleanPackage = findViewById(R.id.view_clean_package);
        mViewCleanPackage.setViewDatas(R.mipmap.icon_clean_garbage_package, "安装包清理", "0.00MB", false);
        mViewCleanPackage.setOnViewClickListener(new CleanGarbageItemView.OnViewClickListener() {
            @Override
            public void onItemSelect() {
                boolean selected = mViewCleanPackage.isSelected;
                mViewCleanPackage.setSelect(!selected);
                updateTotalSize(mTotalAPKFileSize, !selected);
            }

            @Override
            public void onItemJump() {

            }
        });

        mBtnClean = findViewById(R.id.btn_clean_garbage);
        mBtnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleaning is offered while any of the three cleanable rows is visible.
                // updateViewDatasAfterClean hides cleaned rows, so once all three are gone the
                // toast appears instead.
                if (mViewCleanLog.getVisibility() == View.VISIBLE
                        || mViewCleanMemory.getVisibility() == View.VISIBLE
                        || mViewCleanPackage.getVisibility() == View.VISIBLE) {
                    // A new task is built on every click because an AsyncTask instance can be
                    // executed only once.
                    mCleanGarbageAsk = new CleanGarbageAsk(CleanGarbageActivity.this);
                    mCleanGarbageAsk.execute();
                } else {
                    ViewUtils.showToast("您已经清理完成了。");
                }
            }
        });

        mImgLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called from CleanGarbageAsk's worker thread. It returns at once if the log row is
     * unselected. Otherwise it waits 3 s and deletes each listed path that still exists; the
     * result of delete is not checked, so a file that fails to delete is counted as cleaned
     * anyway.
     */
    private void clearLog() {
        if (!mViewCleanLog.isSelected) {
            return;
        }
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        for (SDCardFileBean fileBean : mLogFileList) {
            if (fileBean == null) continue;
            // Paths come from the last scan, so a file removed since then is skipped by the exists
            // check.
            File file = new File(fileBean.path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Same pattern as clearLog for the package row, with a 5 s pause before deleting the APK files
     * found by the last scan.
     */
    private void clearAPK() {
        if (!mViewCleanPackage.isSelected) {
            return;
        }
        try {
            //清理安装包
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        for (SDCardFileBean fileBean : mAPKFileList) {
            if (fileBean == null) continue;
            File file = new File(fileBean.path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    //清理后更新数据
    private void updateViewDatasAfterClean() {
        // Adds up the totals of the rows still selected when cleaning ends, clears their selection
        // and hides them. Example: log 2 MB and APK 4 MB selected give cleanedSize 6 MB, the
        // header total drops by 6 MB, and the success text reports 6 MB.
        long cleanedSize = 0;
        if (mViewCleanLog.isSelected) {
            cleanedSize += mTotalLogFileSize;
            mViewCleanLog.setSelect(false);
            mViewCleanLog.setVisibility(View.GONE);
        }
        if (mViewCleanMemory.isSelected) {
            cleanedSize += mUsedSize;
            mViewCleanMemory.setSelect(false);
            mViewCleanMemory.setVisibility(View.GONE);
        }
        if (mViewCleanPackage.isSelected) {
            cleanedSize += mTotalAPKFileSize;
            mViewCleanPackage.setSelect(false);
            mViewCleanPackage.setVisibility(View.GONE);
        }
        // With nothing selected, cleanedSize stays 0 and the header and button keep their current
        // state.
        if (cleanedSize > 0) {
            mTotalGarbageSize = mTotalGarbageSize - cleanedSize;
            //清理完成显示
            mImgHeadBg.setImageResource(R.mipmap.clean_garbage_after_head_bg);
            mTxtGarbageSize.setVisibility(View.GONE);
            mLlyCleanSuccess.setVisibility(View.VISIBLE);
            mTxtCleanedSize.setText("本次清理" + DataUtils.getSizeString(cleanedSize));
            mBtnClean.setText("继续清理");
        }
    }

    /**
     * Returns unless the memory row is selected. Otherwise it waits 5 s and then calls
     * DataUtils.cleanMemory. mUsedSize is not re-read afterwards, so the size it reports is the
     * one from the scan.
     */
    private void clearMemory() {
        if (!mViewCleanMemory.isSelected) {
            return;
        }
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        DataUtils.cleanMemory(this);
    }

    /**
     * Starts a new list and walks the whole external storage tree. mTotalAPKFileSize is not reset
     * here; clearAllDatas does that before a rescan.
     */
    private void getRemainAPK() {
        mAPKFileList = new ArrayList<>();
        File sdCard = Environment.getExternalStorageDirectory();
        if (sdCard == null) return;
        getAPKFileList(sdCard);
    }

    /**
     * Each package's size arrives through its own callback. Every result is appended to
     * mInstallAppList and added to the total. When the number of results equals the package count,
     * the app row is updated. An empty package list returns before mInstallAppList is created.
     */
    private void getInstallAppSize() {
        mAppInfoList = DataUtils.getPkgListNew(this);
        if (mAppInfoList.size() == 0) return;
        mInstallAppList = new ArrayList<>();
        for (PackageInfo packageInfo : mAppInfoList) {
            if (packageInfo == null) continue;
            // A fresh listener is set on the shared AppSizeUtils instance for each package, just
            // before init starts that package's lookup.
            AppSizeUtils.getInstance().setDatasListent(new
                    AppSizeUtils.OnBackListent() {
                @Override
                public void backData(PackageInfo packageInfo, long cacheSize, long dataSize, long apkSize) {
                    InstallAppInfo appInfo = new InstallAppInfo();
                    appInfo.packageInfo = packageInfo;
                    appInfo.cacheSize = cacheSize;
                    appInfo.dataSize = dataSize;
                    appInfo.codeSize = apkSize;
                    long appSize=cacheSize+dataSize+apkSize;
                    mTotalInstallAppSize +=appSize;
                    mInstallAppList.add(appInfo);
                    // Completion is detected by count, so each package must report exactly once;
                    // with 40 packages the row updates on the 40th callback.
                    if (mAppInfoList.size() == mInstallAppList.size()) {
                        //已经扫描完所有的安装软件
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateAppInfo();
                            }
                        });
                    }
                }
            }).init(CleanApplication.mApplication, packageInfo);
        }
    }

    private void updateAppInfo() {
        mViewCleanApp.mTxtDetail.setText(DataUtils.getSizeString(mTotalInstallAppSize));
    }

    private void getMemorys() {
        // Called on the scan worker thread. The value feeds the memory row and, when that row is
        // selected, the header total.
        mUsedSize=DataUtils.getUsedMemory(this);
    }

    /**
     * Starts a new list and walks external storage from its root. A null root leaves the list
     * empty.
     */
    private void getLogFiles() {
        mLogFileList = new ArrayList<>();
        File sdCard = Environment.getExternalStorageDirectory();
        if (sdCard == null) return;
        getLogFileList(sdCard);
    }

    /**
     * Depth-first walk. A directory whose listFiles returns null or an empty array is skipped, and
     * each file that is not a directory goes through the name filter below.
     */
    private void getLogFileList(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) return;
            for (File f : files) {
                if (f == null) continue;
                getLogFileList(f);
            }
        } else {
            String name = file.getName();
            // Matches names such as "log.txt", "crash_log.txt" or "app.log", but not a document
            // such as "catalog.txt". A file whose size lookup throws is left out of both the list
            // and the total.
            if (!name.matches("(.*[._-])?log\\.txt") && !name.endsWith(".log")) {
                return;
            }
            try {
                long fileSize=DataUtils.getFileSize(file);
                mTotalLogFileSize += fileSize;
                SDCardFileBean fileBean = new SDCardFileBean(name, file.getPath(), fileSize);
                mLogFileList.add(fileBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same walk as getLogFileList, keeping only names that end in .apk. The match is
     * case-sensitive, so a name ending in .APK is not kept.
     */
    private void getAPKFileList(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) return;
            for (File f : files) {
                if (f == null) continue;
                getAPKFileList(f);
            }
        } else {
            String name = file.getName();
            if (!name.endsWith(".apk")) {
                return;
            }
            try {
                long fileSize=DataUtils.getFileSize(file);
                mTotalAPKFileSize += fileSize;
                SDCardFileBean fileBean = new SDCardFileBean(name, file.getPath(), fileSize);
                mAPKFileList.add(fileBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on the UI thread after a scan. Rows are only ever made visible here, never hidden.
     * Every detail text is rewritten, even when its total is zero.
     */
    private void updateViewDatas() {
        if (mTotalLogFileSize > 0) {
            mViewCleanLog.setVisibility(View.VISIBLE);
        }
        if (mUsedSize > 0) {
            mViewCleanMemory.setVisibility(View.VISIBLE);
        }
        if (mTotalAPKFileSize > 0) {
            mViewCleanPackage.setVisibility(View.VISIBLE);
        }

        mViewCleanLog.mTxtDetail.setText(DataUtils.getSizeString(mTotalLogFileSize));
        mViewCleanMemory.mTxtDetail.setText(DataUtils.getSizeString(mUsedSize));
        mViewCleanPackage.mTxtDetail.setText(DataUtils.getSizeString(mTotalAPKFileSize));
    }

    /**
     * When the running total is 0 it is replaced by size, whatever plus says; otherwise size is
     * added or subtracted. Example: selecting log 2 MB from 0 gives 2 MB, then selecting memory 3
     * MB gives 5 MB, then deselecting log gives 3 MB.
     */
    private void updateTotalSize(long size, boolean plus) {
        if (mTotalGarbageSize == 0) {
            mTotalGarbageSize = size;
        } else {
            if (plus) {
                mTotalGarbageSize += size;
            } else {
                mTotalGarbageSize -= size;
            }
        }
        // Any change of selection returns the header to its before-clean look, replacing a success
        // banner shown by an earlier clean.
        mImgHeadBg.setImageResource(R.mipmap.clean_garbage_before_head_bg);
        mLlyCleanSuccess.setVisibility(View.GONE);
        mTxtGarbageSize.setVisibility(View.VISIBLE);

        ViewUtils.setGarbageSize(mTxtGarbageSize,
                DataUtils.getSizeStringWithSplit(mTotalGarbageSize));
    }

    /**
     * Resets every list and total before a rescan so the += accumulators in the scan start from
     * zero. It also restores the header to its before-clean state with empty size text.
     */
    private void clearAllDatas() {
        mLogFileList.clear();
        mTotalLogFileSize = 0;
        mUsedSize = 0;
        mInstallAppList.clear();
        mAppInfoList.clear();
        mTotalInstallAppSize = 0;
        mAPKFileList.clear();
        mTotalAPKFileSize = 0;
        mTotalGarbageSize = 0;

        mImgHeadBg.setImageResource(R.mipmap.clean_garbage_before_head_bg);
        mLlyCleanSuccess.setVisibility(View.GONE);
        mTxtGarbageSize.setVisibility(View.VISIBLE);
        mTxtGarbageSize.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101, the settings screen opened from the app row, triggers a reset and a
        // new scan, whatever the resultCode.
        switch (requestCode) {
            case 101:
                clearAllDatas();
                mGetGarbageAsk = new GetGarbageAsk(this);
                mGetGarbageAsk.execute();
                break;
            default:
                break;
        }
    }

    /**
     * cancel(true) interrupts the worker thread. The scan stops at its next pause; in the clean
     * task a pause ends early, its InterruptedException is caught, and the remaining steps still
     * run.
     */
    @Override
    protected void onDestroy() {
        if (mGetGarbageAsk != null) {
            mGetGarbageAsk.cancel(true);
            mGetGarbageAsk = null;
        }
        if (mCleanGarbageAsk != null) {
            mCleanGarbageAsk.cancel(true);
            mCleanGarbageAsk = null;
        }
        super.onDestroy();
    }

    /**
     * Scans the four categories in a fixed order on a worker thread. Each step publishes progress
     * 1 to 4 first and then pauses for 1 s. A pause that cancel(true) interrupts ends the scan,
     * since the activity may already be gone.
     */
    static class GetGarbageAsk extends AsyncTask<Void, Integer, Integer> {

        /**
         * A weak reference, so a running task does not keep a finished activity reachable.
         */
        private WeakReference<CleanGarbageActivity> weakReference = null;

        public GetGarbageAsk(CleanGarbageActivity clean) {
            weakReference = new WeakReference<CleanGarbageActivity>(clean);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog on the UI thread before the worker starts.
            weakReference.get().showChangeProcessDialog();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            publishProgress(1);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return 0;
            }
            // Each step runs after its progress value and pause, so during the pause the dialog
            // already names the category being scanned.
            weakReference.get().getLogFiles();

            publishProgress(2);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return 0;
            }
            weakReference.get().getMemorys();

            publishProgress(3);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return 0;
            }
            weakReference.get().getInstallAppSize();

            publishProgress(4);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return 0;
            }
            weakReference.get().getRemainAPK();
            // Return value 1 marks a full scan and 0 an interrupted one. onPostExecute does not
            // read it.
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Maps progress values 1 to 4 to the dialog text for logs, memory, installed apps and
            // APKs; any other value changes nothing.
            if (values == null || values.length == 0) return;
            if (values[0] == 1) {
                weakReference.get().updateChangeText("正在扫描日志");
            } else if (values[0] == 2) {
                weakReference.get().updateChangeText("正在扫描内存");
            } else if (values[0] == 3) {
                weakReference.get().updateChangeText("正在扫描已安装应用");
            } else if (values[0] == 4) {
                weakReference.get().updateChangeText("正在扫描安装包");
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            weakReference.get().dismissChangeDialog();
            if (isCancelled()) return;
            // Fills the rows from the fields the worker set, which AsyncTask makes visible on the
            // UI thread after doInBackground returns.
            weakReference.get().updateViewDatas();
        }
    }

    /**
     * Runs the three clean steps on a worker thread in the order logs, memory, APKs, and drives
     * each row's spinner. Progress values 1 to 3 start a rotating icon on their row, and values 2
     * and 3 also stop the previous row's animation and set its selected icon. onPostExecute stops
     * the last one.
     */
    static class CleanGarbageAsk extends AsyncTask<Void, Integer, Integer> {

        /**
         * Set on the first progress value from 1 to 3. It stays null when none of those is
         * published.
         */
        private TextView txtShowClean;
        private WeakReference<CleanGarbageActivity> weakReference = null;

        public CleanGarbageAsk(CleanGarbageActivity clean) {
            weakReference = new WeakReference<CleanGarbageActivity>(clean);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Value 0 is published when a row is selected, values 1 to 3 only for selected rows,
            // so unselected rows never get a spinner and nothing changes when none is selected.
            if (weakReference.get().mViewCleanLog.isSelected || weakReference.get().mViewCleanMemory.isSelected
                    || weakReference.get().mViewCleanPackage.isSelected) {
                publishProgress(0);
            }
            if (weakReference.get().mViewCleanLog.isSelected) {
                publishProgress(1);
            }
            // Each clear method is called regardless of selection. Each checks its own row and
            // returns at once if that row is unselected.
            weakReference.get().clearLog();
            if (weakReference.get().mViewCleanMemory.isSelected) {
                publishProgress(2);
            }
            weakReference.get().clearMemory();
            if (weakReference.get().mViewCleanPackage.isSelected) {
                publishProgress(3);
            }
            weakReference.get().clearAPK();
            return 10;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values == null || values.length == 0) return;
            if (values[0] == 0) {
                // Value 0 only swaps the header image and returns before the progress text is
                // touched.
                weakReference.get().mImgHeadBg.setImageResource(R.mipmap.clean_garbage_after_head_bg);
                return;
            }
            txtShowClean = weakReference.get().mTxtDoing;
            txtShowClean.setVisibility(View.VISIBLE);
            if (values[0] == 1) {
                // The animation is stored in an activity field so the next step, or onPostExecute,
                // can cancel it and set the done icon.
                ImageView imgRight = weakReference.get().mViewCleanLog.mImgRight;
                imgRight.setBackgroundResource(R.mipmap.icon_clean_doing);
                weakReference.get().mLogAnimation = AnimationUtils.loadAnimation(weakReference.get(),
                        R.anim.rotate_anim);
                LinearInterpolator interpolator = new LinearInterpolator();
                weakReference.get().mLogAnimation.setInterpolator(interpolator);
                imgRight.startAnimation(weakReference.get().mLogAnimation);
                txtShowClean.setText("正在扫描：日志");
            }
            if (values[0] == 2) {
                //日志清理完成
                if (weakReference.get().mLogAnimation != null) {
                    weakReference.get().mLogAnimation.cancel();
                    weakReference.get().mViewCleanLog.mImgRight.setBackgroundResource(R.mipmap.icon_selected);
                }
                ImageView imgRight = weakReference.get().mViewCleanMemory.mImgRight;
                imgRight.setBackgroundResource(R.mipmap.icon_clean_doing);
                weakReference.get().mMemoryAnimation = AnimationUtils.loadAnimation(weakReference.get(),
                        R.anim.rotate_anim);
                LinearInterpolator interpolator = new LinearInterpolator();
                weakReference.get().mMemoryAnimation.setInterpolator(interpolator);
                imgRight.startAnimation(weakReference.get().mMemoryAnimation);
                txtShowClean.setText("正在扫描：内存");
            }
            if (values[0] == 3) {
                //内存清理完成
                if (weakReference.get().mMemoryAnimation != null) {
                    weakReference.get().mMemoryAnimation.cancel();
                    weakReference.get().mViewCleanMemory.mImgRight.setBackgroundResource(R.mipmap.icon_selected);
                }
                ImageView imgRight = weakReference.get().mViewCleanPackage.mImgRight;
                imgRight.setBackgroundResource(R.mipmap.icon_clean_doing);
                weakReference.get().mPackageAnimation = AnimationUtils.loadAnimation(weakReference.get(),
                        R.anim.rotate_anim);
                LinearInterpolator interpolator = new LinearInterpolator();
                weakReference.get().mPackageAnimation.setInterpolator(interpolator);
                imgRight.startAnimation(weakReference.get().mPackageAnimation);
                txtShowClean.setText("正在扫描：安装包");
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (isCancelled()) return;
            // No later progress value stops the APK spinner, so it is stopped and replaced with
            // the selected icon here.
            if (weakReference.get().mPackageAnimation != null) {
                weakReference.get().mPackageAnimation.cancel();
                weakReference.get().mViewCleanPackage.mImgRight.setBackgroundResource(R.mipmap.icon_selected);
            }
            //未选中任何项时不会显示进度文字
            if (txtShowClean != null) {
                txtShowClean.setVisibility(View.INVISIBLE);
            }
            // Runs last, so the selections that drove cleaning are still set when it reads them
            // and then clears them.
            weakReference.get().updateViewDatasAfterClean();
        }
    }

    /**
     * Held so onDestroy can cancel the task. Each rescan replaces this reference with a new task.
     */
    private GetGarbageAsk mGetGarbageAsk;
    /**
     * Replaced on each clean-button click that starts a clean, and cancelled in onDestroy.
     */
    private CleanGarbageAsk mCleanGarbageAsk;
}
