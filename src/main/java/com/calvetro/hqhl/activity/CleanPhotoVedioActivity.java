/*
 * Scans the device's photos and videos in the background and shows them in three item views:
 * similar photos, large photos and videos, each with a "(selected/total)" counter. GetPhotoAsk
 * loads every photo through DataUtils. It puts those over 3 * 1024 * 1024 in the large list, and
 * it compares each remaining pair with an OpenCV grayscale histogram correlation to fill the
 * similar list. DelPhotoAsk passes each list to DataUtils.delPhotoVedioList and keeps the list it
 * returns. The lists are activity fields shared by the UI listeners and both tasks. The item views
 * index into them by position, so every change ends with setDatas on the matching view.
 */
package com.calvetro.hqhl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gsrtew.gnsje.R;
import com.calvetro.hqhl.CleanApplication;
import com.calvetro.hqhl.bean.CleanPhotoVedioBean;
import com.calvetro.hqhl.foundation.BaseActivity;
import com.calvetro.hqhl.foundation.utils.DataUtils;
import com.calvetro.hqhl.widget.CleanImgItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class CleanPhotoVedioActivity extends BaseActivity {
    private TextView mTxtCleanAllPhoto;
    private Button mBtnDel;

    /**
     * Request code for the all-photo screen; onActivityResult matches it to decide whether to
     * rescan.
     */
    private static final int MANAGER_ALL_PHOTO = 0x101;
    /**
     * Toggled by the top-right button; it sets that button's label and all three select-all
     * checkboxes together.
     */
    private boolean isSelectAll = false;

    private List<CleanPhotoVedioBean> mAllPhotoList;
    /**
     * Positions reported by mViewCleanSame index this list, so it must be the list last passed to
     * that view's setDatas.
     */
    private List<CleanPhotoVedioBean> mSamePhotoList;
    private List<CleanPhotoVedioBean> mBigPhotoList;
    private List<CleanPhotoVedioBean> mVedioList;

    private CleanImgItemView mViewCleanSame;
    private CleanImgItemView mViewCleanBig;
    private CleanImgItemView mViewCleanVedio;

    private GetPhotoAsk mGetPhotoAsk;
    private DelPhotoAsk mDelPhotoAsk;

    /**
     * On SUCCESS it only logs; every other status goes to the base class's handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {

        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i("rr", "OpenCV loaded successfully");
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMidView(R.layout.activity_clean_photo);
        setTopTitle("照片清理");
        initViews();
        mSamePhotoList = new ArrayList<>();
        mBigPhotoList = new ArrayList<>();
        mVedioList = new ArrayList<>();
        // The scan compares photos with OpenCV, so its native library must be loaded before the
        // scan starts; onResume runs only after this and would race the scan's first Mat.
        OpenCVLoader.initDebug();
        //查询所有的照片
        mGetPhotoAsk = new GetPhotoAsk(this);
        // Runs after initViews, so the scan's results can be pushed into views that already exist.
        mGetPhotoAsk.execute();


    }

    private void initViews() {
        mViewCleanSame = findViewById(R.id.view_clean_same);
        // Starts with a null list until a scan posts its results.
        mViewCleanSame.setDatas("相似照片", "(0/0)", null);
        mViewCleanSame.setOnViewClickListener(new CleanImgItemView.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {
                CleanPhotoVedioBean dataBean = mSamePhotoList.get(position);
                Intent intent = new Intent(CleanPhotoVedioActivity.this, OpenPhotoOrVedioActivity.class);
                intent.putExtra("dataBean", dataBean);
                startActivity(intent);
            }

            @Override
            public void onItemCheck(boolean isChecked, int position) {
                // The selected count is recomputed from the list, so checking 2 of 5 items shows
                // "(2/5)".
                mSamePhotoList.get(position).isSelected = isChecked;
                int selectNum = DataUtils.getSelectedNum(mSamePhotoList);
                mViewCleanSame.setDatas("相似照片", "(" + selectNum + "/" + mSamePhotoList.size() + ")", mSamePhotoList);
            }

            @Override
            public void onSelectAllCheck(boolean isAll) {
                DataUtils.selectAll(mSamePhotoList, isAll);
                // Select-all sets every item or none, so the count is either the list size or 0
                // without recounting.
                int selectNum = isAll ? mSamePhotoList.size() : 0;
                mViewCleanSame.setDatas("相似照片", "(" + selectNum + "/" + mSamePhotoList.size() + ")", mSamePhotoList);
            }
        });

        mViewCleanBig = findViewById(R.id.view_clean_big);
        // Same wiring as the similar-photo view, but over mBigPhotoList.
        mViewCleanBig.setDatas("大内存的图片", "(0/0)", null);
        mViewCleanBig.setOnViewClickListener(new CleanImgItemView.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {
                CleanPhotoVedioBean dataBean = mBigPhotoList.get(position);
                Intent intent = new Intent(CleanPhotoVedioActivity.this, OpenPhotoOrVedioActivity.class);
                intent.putExtra("dataBean", dataBean);
                startActivity(intent);
            }

            @Override
            public void onItemCheck(boolean isChecked, int position) {
                mBigPhotoList.get(position).isSelected = isChecked;
                int selectNum = DataUtils.getSelectedNum(mBigPhotoList);
                mViewCleanBig.setDatas("大内存的图片", "(" + selectNum + "/" + mBigPhotoList.size() + ")", mBigPhotoList);
            }

            @Override
            public void onSelectAllCheck(boolean isAll) {
                DataUtils.selectAll(mBigPhotoList, isAll);
                int selectNum = isAll ? mBigPhotoList.size() : 0;
                mViewCleanBig.setDatas("大内存的图片", "(" + selectNum + "/" + mBigPhotoList.size() + ")", mBigPhotoList);
            }
        });

        mViewCleanVedio = findViewById(R.id.view_clean_vedio);
        // Same wiring again, over mVedioList.
        mViewCleanVedio.setDatas("视频", "(0/0)", null);
        mViewCleanVedio.setOnViewClickListener(new CleanImgItemView.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {
                CleanPhotoVedioBean dataBean = mVedioList.get(position);
                Intent intent = new Intent(CleanPhotoVedioActivity.this, OpenPhotoOrVedioActivity.class);
                intent.putExtra("dataBean", dataBean);
                startActivity(intent);
            }

            @Override
            public void onItemCheck(boolean isChecked, int position) {
                mVedioList.get(position).isSelected = isChecked;
                int selectNum = DataUtils.getSelectedNum(mVedioList);
                mViewCleanVedio.setDatas("视频", "(" + selectNum + "/" + mVedioList.size() + ")", mVedioList);
            }

            @Override
            public void onSelectAllCheck(boolean isAll) {
                DataUtils.selectAll(mVedioList, isAll);
                int selectNum = isAll ? mVedioList.size() : 0;
                mViewCleanVedio.setDatas("视频", "(" + selectNum + "/" + mVedioList.size() + ")", mVedioList);
            }
        });

        findViewById(R.id.lly_clean_all_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CleanPhotoVedioActivity.this, CleanAllPhotoActivity.class);
                // The result comes back through onActivityResult, which can trigger a rescan.
                startActivityForResult(intent, MANAGER_ALL_PHOTO);
            }
        });

        mBtnDel = findViewById(R.id.btn_del_local_photos);
        mBtnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates a new task and overwrites mDelPhotoAsk, so onDestroy cancels
                // only the most recent one.
                mDelPhotoAsk = new DelPhotoAsk(CleanPhotoVedioActivity.this);
                mDelPhotoAsk.execute();
            }
        });


        showTopLeftLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showTopRightLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectAll = !isSelectAll;
                // The label shows the next action: "全不选" while everything is selected, "全选"
                // otherwise.
                setRightText(isSelectAll ? "全不选" : "全选");
                mViewCleanSame.mCBSelectAll.setChecked(isSelectAll);
                mViewCleanBig.mCBSelectAll.setChecked(isSelectAll);
                mViewCleanVedio.mCBSelectAll.setChecked(isSelectAll);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mGetPhotoAsk != null) {
            // cancel(true) also interrupts the background thread. Cancelling before
            // super.onDestroy lets the polled isCancelled checks stop the scan early.
            mGetPhotoAsk.cancel(true);
            mGetPhotoAsk = null;
        }
        if (mDelPhotoAsk != null) {
            mDelPhotoAsk.cancel(true);
            mDelPhotoAsk = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initDebug loads the bundled library. If it fails, initAsync reports back later through
        // mLoaderCallback. Otherwise the callback is invoked directly with SUCCESS.
        if (!OpenCVLoader.initDebug()) {
            Log.d(this.getClass().getName(), "Internal OpenCV library not found. Using OpenCV manger for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this, mLoaderCallback);
        } else {
            Log.d(this.getClass().getName(), "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A rescan starts only when the all-photo screen returns RESULT_OK. The similar and big
        // lists are emptied first, or the rescan would list deleted photos and every photo twice.
        if (requestCode == MANAGER_ALL_PHOTO && resultCode == RESULT_OK) {
            mSamePhotoList.clear();
            mBigPhotoList.clear();
            // mVedioList needs no clearing because the scan replaces it by assignment.
            mGetPhotoAsk = new GetPhotoAsk(this);
            mGetPhotoAsk.execute();
        }
    }

    /**
     * Holds the activity only weakly, so a long scan does not keep a finished screen in memory.
     * The Integer result is the video count, or 1 when cancelled, and onPostExecute does not read
     * it.
     */
    static class GetPhotoAsk extends AsyncTask<Void, Integer, Integer> {
        private WeakReference<CleanPhotoVedioActivity> weakReference = null;

        public GetPhotoAsk(CleanPhotoVedioActivity activity) {
            weakReference = new WeakReference<CleanPhotoVedioActivity>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is visible for the whole
            // scan.
            weakReference.get().showChangeProcessDialog();
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // Value 1 maps to the "正在扫描图片" text in onProgressUpdate.
            publishProgress(1);
            // mAllPhotoList is replaced on every run, while the similar and big lists are appended
            // to. onCreate creates those two, and a rescan empties them first.
            weakReference.get().mAllPhotoList = DataUtils.getAllPhoto(weakReference.get());
            //查询所有的照片
            for (int i = 0; i < weakReference.get().mAllPhotoList.size(); i++) {
                CleanPhotoVedioBean srcBean = weakReference.get().mAllPhotoList.get(i);
                if (srcBean == null) {
                    continue;
                }
                // 3 * 1024 * 1024 = 3,145,728. A bean with size 3,145,729 goes straight to the
                // large list and is never used as a comparison source.
                if (srcBean.size > 3 * 1024 * 1024) {//如果大于3M，直接加入大于3M的集合
                    srcBean.isPhoto = true;
                    weakReference.get().mBigPhotoList.add(srcBean);
                    continue;
                }

                // Counts matches for this source. Only the first match tries to add srcBean, and
                // the contains check also stops duplicates from earlier passes.
                int countSame = 0;//记录当前原数据的相似照片有几张
                // Starting at i + 1 compares each unordered pair once. Four small photos give 6
                // comparisons, and n give n(n-1)/2.
                for (int j = i + 1; j < weakReference.get().mAllPhotoList.size(); j++) {
                    // Cancellation is polled here, per compared pair, and again before the video
                    // scan; the big-file branch runs to completion once started.
                    if (isCancelled()) {
                        return 1;
                    }
                    CleanPhotoVedioBean targetBean = weakReference.get().mAllPhotoList.get(j);
                    // A large photo is not a comparison target either, or it would join both lists.
                    if (targetBean == null || targetBean.size > 3 * 1024 * 1024) {
                        continue;
                    }
                    try {
                        // The source bitmap is decoded again for every j. A null decode skips only
                        // this pair.
                        Bitmap srcBitmap = DataUtils.getBitmapFromUri(CleanApplication.mApplication, DataUtils.getImageContentUri(CleanApplication.mApplication, srcBean.path));
                        if (null == srcBitmap) {
                            continue;
                        }
                        Bitmap targetBitmap = DataUtils.getBitmapFromUri(CleanApplication.mApplication, DataUtils.getImageContentUri(CleanApplication.mApplication, targetBean.path));
                        if (null == targetBitmap) {
                            continue;
                        }

                        // Four native Mats per pair: the two decoded images and their grayscale
                        // copies.
                        Mat srcMat = new Mat();
                        Mat tarMat = new Mat();
                        Mat resultImage1 = new Mat();
                        Mat resultImage2 = new Mat();
                        Utils.bitmapToMat(srcBitmap, srcMat);
                        Utils.bitmapToMat(targetBitmap, tarMat);
                        //图像灰度转换
                        Imgproc.cvtColor(srcMat, resultImage1,
                                Imgproc.COLOR_BGR2GRAY);
                        Imgproc.cvtColor(tarMat, resultImage2,
                                Imgproc.COLOR_BGR2GRAY);
                        resultImage1.convertTo(resultImage1, CvType.CV_32F);
                        resultImage2.convertTo(resultImage2, CvType.CV_32F);
                        // Correlation ranges from -1 to 1. Both Mats must share
                        // type and size, which is why both are converted to CV_32F. A size
                        // mismatch throws, and the catch below skips that pair.
                        double compare;
                        try {
                            compare = Imgproc.compareHist(resultImage1, resultImage2, Imgproc.HISTCMP_CORREL);
                        } finally {
                            // Native memory that the garbage collector does not see: freed per pair.
                            srcMat.release();
                            tarMat.release();
                            resultImage1.release();
                            resultImage2.release();
                            srcBitmap.recycle();
                            targetBitmap.recycle();
                        }
                        // A correlation of 0.62 marks the pair as similar. Exactly 0.5 does not.
                        if (compare > 0.5) {//判定为相似图片
                            if (countSame == 0) {//已在集合中的图片不要重复添加
                                if (!weakReference.get().mSamePhotoList.contains(srcBean)) {
                                    srcBean.isPhoto = true;
                                    weakReference.get().mSamePhotoList.add(srcBean);
                                }
                            }
                            // With matches A~B and A~C, A is added once on the first match, then B
                            // and C. A later pass with B as source finds B and C already present.
                            if (!weakReference.get().mSamePhotoList.contains(targetBean)) {
                                targetBean.isPhoto = true;
                                weakReference.get().mSamePhotoList.add(targetBean);
                            }
                            countSame++;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
            // After onDestroy's cancel the activity may be gone.
            if (isCancelled()) {
                return 1;
            }
            publishProgress(2);
            // Replaces the video list wholesale rather than appending, unlike the photo lists.
            weakReference.get().mVedioList = DataUtils.getVideoList(weakReference.get());

            return weakReference.get().mVedioList.size();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values != null && values.length != 0) {
                // Only 1 (photos) and 2 (videos) change the dialog text. Other values leave it as
                // is.
                if (values[0] == 1) {
                    weakReference.get().updateChangeText("正在扫描图片");
                } else if (values[0] == 2) {
                    weakReference.get().updateChangeText("正在扫描视频");
                }
                super.onProgressUpdate(values);
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The dialog is dismissed before the cancel check, so it does not stay on screen.
            weakReference.get().dismissChangeDialog();
            if (isCancelled()) {
                return;
            }

            // Freshly scanned items are shown with 0 selected and the new list sizes.
            weakReference.get().mViewCleanSame.setDatas("相似照片", "(0/" + weakReference.get().mSamePhotoList.size() + ")", weakReference.get().mSamePhotoList);
            weakReference.get().mViewCleanBig.setDatas("大内存图片", "(0/" + weakReference.get().mBigPhotoList.size() + ")", weakReference.get().mBigPhotoList);
            weakReference.get().mViewCleanVedio.setDatas("视频", "(0/" + weakReference.get().mVedioList.size() + ")", weakReference.get().mVedioList);
        }
    }

    /**
     * 删除相似照片、大图片和视频列表中的数据
     */
    static class DelPhotoAsk extends AsyncTask<Void, Void, Integer> {
        /**
         * Same weak-reference pattern as GetPhotoAsk. This task works on whatever lists the
         * activity holds when it runs.
         */
        private WeakReference<CleanPhotoVedioActivity> weakReference = null;

        public DelPhotoAsk(CleanPhotoVedioActivity activity) {
            weakReference = new WeakReference<CleanPhotoVedioActivity>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the plain process dialog, not the scan's text-updating dialog.
            weakReference.get().showProcessDialog();
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // Each field is reassigned from a background thread while the views still hold the old
            // list. Until onPostExecute calls setDatas, view positions refer to the old lists.
            weakReference.get().mSamePhotoList = DataUtils.delPhotoVedioList(weakReference.get(), weakReference.get().mSamePhotoList);
            weakReference.get().mBigPhotoList = DataUtils.delPhotoVedioList(weakReference.get(), weakReference.get().mBigPhotoList);
            weakReference.get().mVedioList = DataUtils.delPhotoVedioList(weakReference.get(), weakReference.get().mVedioList);

            // Constant result, not read by onPostExecute.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            weakReference.get().dismissProcessDialog();
            if (isCancelled()) {
                return;
            }
            // Counters reset to 0 selected over the lists returned by delPhotoVedioList.
            weakReference.get().mViewCleanSame.setDatas("相似照片", "(0/" + weakReference.get().mSamePhotoList.size() + ")", weakReference.get().mSamePhotoList);
            weakReference.get().mViewCleanBig.setDatas("大内存图片", "(0/" + weakReference.get().mBigPhotoList.size() + ")", weakReference.get().mBigPhotoList);
            weakReference.get().mViewCleanVedio.setDatas("视频", "(0/" + weakReference.get().mVedioList.size() + ")", weakReference.get().mVedioList);
        }
    }
}
