/*
 * Finds installed apps that have a cache folder under external storage at android/data, lists them
 * with name and icon, and deletes the folders the user ticks. GetCacheAsk builds the list and
 * CleanCacheAsk removes the selected folders, each pausing three seconds in the background behind
 * a progress dialog. The adapter is created once in onCreate over mCacheList, so every update
 * clears and refills that same list and then notifies. cleanCache records the untouched items in
 * mUnCleanCacheList, which delCleanedData later copies back into mCacheList.
 */
package com.calvetro.hqhl.activity;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gsrtew.gnsje.R;
import com.calvetro.hqhl.adapter.CleanCacheAdapter;
import com.calvetro.hqhl.bean.CleanCacheItemBean;
import com.calvetro.hqhl.foundation.BaseActivity;
import com.calvetro.hqhl.foundation.utils.DataUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 清除缓存的页面;
 */
public class CleanCacheActivity extends BaseActivity {

    private List<CleanCacheItemBean> mCacheList;
    /**
     * Filled by cleanCache with the items it skipped; it holds meaningful data only after a clean
     * has run and is consumed by delCleanedData.
     */
    private List<CleanCacheItemBean> mUnCleanCacheList;
    private CleanCacheAdapter mAdapter;
    private RecyclerView mRcvCacheList;
    private Button mBtnClean;
    /**
     * Last select-all choice; flips on each tap of the right title control and sets its label.
     */
    private boolean isSelectAll = false;
    private GetCacheAsk mGetCacheAsk;
    private CleanCacheAsk mCleanCacheAsk;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMidView(R.layout.activity_clean_cache);
        setTop();
        mRcvCacheList = findViewById(R.id.rcv_clean_cache_list);
        mRcvCacheList.setLayoutManager(new LinearLayoutManager(this));
        mCacheList = new ArrayList<>();
        // The adapter keeps this list object for the life of the screen, so mCacheList is never
        // reassigned, only cleared and refilled.
        mAdapter = new CleanCacheAdapter(this, mCacheList);
        mAdapter.setOnItemClickListener(new CleanCacheAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Toggles the tapped item's tick: an unticked item becomes ticked, and a second
                // tap clears it again.
                boolean isSelected = mCacheList.get(position).isSelected;
                mCacheList.get(position).isSelected = !isSelected;
                mAdapter.notifyDataSetChanged();
            }
        });
        mRcvCacheList.setAdapter(mAdapter);

        mBtnClean = findViewById(R.id.btn_del_cache);
        mBtnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task per tap, since an AsyncTask instance can be executed only once.
                mCleanCacheAsk = new CleanCacheAsk(CleanCacheActivity.this);
                mCleanCacheAsk.execute();
            }
        });

        mGetCacheAsk = new GetCacheAsk(this);
        mGetCacheAsk.execute();

    }


    /**
     * 设置标题栏;
     */
    private void setTop() {
        setTopTitle("清理缓存");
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
                setRightText(isSelectAll ? "全不选" : "全选");
                DataUtils.selectAll(mCacheList, isSelectAll);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取带有缓存目录的应用列表;
     */
    private List<CleanCacheItemBean> getCacheList(List<PackageInfo> packageInfos) {
        // Returns null when there is no external storage directory; otherwise a list, which may be
        // empty.
        File sdCard = Environment.getExternalStorageDirectory();
        if (sdCard == null) {
            return null;
        }
        String rootPath = sdCard.getPath();
        List<CleanCacheItemBean> cacheList = new ArrayList<>();
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo == null) {
                continue;
            }
            // E.g. a root of /sdcard and package com.example.app give
            // /sdcard/android/data/com.example.app/cache.
            String path = rootPath + "/android/data/" + packageInfo.packageName + "/cache";
            File cachePath = new File(path);
            // Only apps whose cache folder exists are listed; packages without one are skipped.
            if (cachePath.exists()) {
                CleanCacheItemBean itemBean = new CleanCacheItemBean();
                itemBean.packageInfo = packageInfo;
                itemBean.cachePath = path;
                // Always starts unticked, whatever the current select-all state is.
                itemBean.isSelected = false;
                // Label and icon are loaded here, inside the background task, so the adapter only
                // reads ready values while binding.
                itemBean.appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                itemBean.iconDrawable = packageInfo.applicationInfo.loadIcon(getPackageManager());
                cacheList.add(itemBean);
            }
        }
        return cacheList;
    }

    /**
     * 刷新列表显示;
     */
    private void setCacheListDatas() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 把已清理的内容删除掉，只保留未清理的目录;
     */
    private void delCleanedData() {
        // Clear then addAll keeps the adapter's reference valid; assigning a new list to
        // mCacheList would leave the adapter showing the old one.
        mCacheList.clear();
        mCacheList.addAll(mUnCleanCacheList);
    }

    /**
     * 清除选中文件目录的缓存;
     */
    private void cleanCache() {
        // Rebuilt on every run so items from an earlier clean do not carry over.
        mUnCleanCacheList = new ArrayList<>();
        for (CleanCacheItemBean itemBean : mCacheList) {
            if (itemBean == null) {
                continue;
            }
            // Ticked items are deleted and left out of the result; unticked ones are kept, e.g.
            // ticks on two of five apps leave three.
            if (itemBean.isSelected) {
                clearAppCache(itemBean.cachePath);
            } else {
                mUnCleanCacheList.add(itemBean);
            }
        }
    }

    /**
     * 根据路径删除指定的目录或文件，目录连同其中的文件一起删除
     *
     * @param cachePath 要删除的目录或文件
     */
    private void clearAppCache(String cachePath) {
        // Depth-first: children are removed before their directory, since File.delete does not
        // remove a non-empty directory.
        File file = new File(cachePath);
        if (file.exists()) {
            File[] children = file.listFiles();
            // listFiles returns null for a plain file or an unreadable directory, so recursion
            // stops there and only that path itself is deleted.
            if (children != null) for (File child : children) clearAppCache(child.getPath());
            file.delete();
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so neither task
        // touches the list or views after the activity is destroyed.
        if (mGetCacheAsk != null) {
            mGetCacheAsk.cancel(true);
            mGetCacheAsk = null;
        }
        if (mCleanCacheAsk != null) {
            mCleanCacheAsk.cancel(true);
            mCleanCacheAsk = null;
        }
        super.onDestroy();
    }

    static class GetCacheAsk extends AsyncTask<Void, Void, Integer> {

        /**
         * Weak so the task does not keep a closed activity in memory while it runs.
         */
        private WeakReference<CleanCacheActivity> weakReference = null;

        public GetCacheAsk(CleanCacheActivity activity) {
            weakReference = new WeakReference<CleanCacheActivity>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            weakReference.get().showProcessDialog();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                // Fixed three-second pause before scanning, so the progress dialog stays up at
                // least this long.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            List<PackageInfo> pkgList = DataUtils.getPkgListNew(weakReference.get());

            // With no packages, returns 0 and leaves mCacheList as it was.
            if (pkgList.size() == 0) {
                return 0;
            }
            // The file checks and label and icon loads for every package happen here, off the main
            // thread.
            List<CleanCacheItemBean> cacheList = weakReference.get().getCacheList(pkgList);
            weakReference.get().mCacheList.clear();
            weakReference.get().mCacheList.addAll(cacheList);

            // Returns the number of listed apps, e.g. 12 apps with a cache folder give 12, or 0
            // when none has one.
            if (weakReference.get().mCacheList == null || weakReference.get().mCacheList.size() == 0) {
                return 0;
            }

            return weakReference.get().mCacheList.size();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            weakReference.get().dismissProcessDialog();
            if (isCancelled()) {
                return;
            }
            weakReference.get().setCacheListDatas();
        }
    }

    /**
     * Cleans the selected caches off the UI thread after the same 3-second pause, then narrows
     * mCacheList to the unselected items on the UI thread.
     */
    static class CleanCacheAsk extends AsyncTask<Void, Void, Integer> {
        /**
         * Weak so the running task does not keep a closed activity alive.
         */
        private WeakReference<CleanCacheActivity> weakReference = null;

        public CleanCacheAsk(CleanCacheActivity activity) {
            weakReference = new WeakReference<CleanCacheActivity>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            weakReference.get().showProcessDialog();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // cleanCache must run first because it builds mUnCleanCacheList, which delCleanedData
            // copies in on the main thread: the adapter's list may not change under a layout pass.
            weakReference.get().cleanCache();

            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            weakReference.get().dismissProcessDialog();
            if (isCancelled()) {
                return;
            }
            // delCleanedData must come before the notify so the adapter redraws from the narrowed
            // list.
            weakReference.get().delCleanedData();
            weakReference.get().setCacheListDatas();
        }
    }
}
