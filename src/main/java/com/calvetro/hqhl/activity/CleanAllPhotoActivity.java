/*
 * Lists the device's photos in a four-column grid, lets the user tick photos one at a time or all
 * at once, and deletes the ticked ones. Loading and deleting each run in an AsyncTask that shows a
 * progress dialog, does the work in the background, then updates the shared list mAllPhotoList
 * when it returns. The adapter is built only after the first load finishes, and it holds the same
 * list object that a delete later clears and refills. Back returns RESULT_OK once any delete has
 * been started, otherwise RESULT_CANCELED.
 */
package com.calvetro.hqhl.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gsrtew.gnsje.R;
import com.calvetro.hqhl.adapter.CleanAllPhotoAdapter;
import com.calvetro.hqhl.bean.CleanPhotoVedioBean;
import com.calvetro.hqhl.foundation.BaseActivity;
import com.calvetro.hqhl.foundation.utils.DataUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CleanAllPhotoActivity extends BaseActivity {

    /**
     * Replaced wholesale by GetPhotoAsk; after that this same instance is shared with the adapter,
     * so later changes must mutate it in place.
     */
    private List<CleanPhotoVedioBean> mAllPhotoList;
    private CleanAllPhotoAdapter mAdapter;
    private RecyclerView mRcvPhotoList;
    private Button mBtnCleanSelected;
    /**
     * Last select-all choice, flipped by the right title control; it drives both that control's
     * label and the state passed for the whole list.
     */
    private boolean isSelectAll = false;
    /**
     * Set as soon as a delete is started, before it finishes; it alone decides the result code
     * sent back on exit.
     */
    private boolean isDeled = false;
    private GetPhotoAsk mGetPhotoAsk;
    private DelPhotoAsk mDelPhotoAsk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMidView(R.layout.lly_clean_all_photo_activity);
        setTopTitle("管理所有图片");
        initViews();
        mRcvPhotoList = findViewById(R.id.rcv_photo_list);
        mRcvPhotoList.setLayoutManager(new GridLayoutManager(this, 4));
        // Placeholder only: GetPhotoAsk swaps in the loaded list before any adapter is created.
        mAllPhotoList = new ArrayList<>();
        mGetPhotoAsk = new GetPhotoAsk(this);
        mGetPhotoAsk.execute();
    }

    private void initViews() {
        mBtnCleanSelected = findViewById(R.id.btn_del_local_photos);
        mBtnCleanSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDeled = true;
                mDelPhotoAsk = new DelPhotoAsk(CleanAllPhotoActivity.this);
                mDelPhotoAsk.execute();
            }
        });

        showTopLeftLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK tells the caller that at least one delete was started on this screen.
                setResult(isDeled ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        });

        showTopRightLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectAll = !isSelectAll;
                setRightText(isSelectAll ? "全不选" : "全选");
                DataUtils.selectAll(mAllPhotoList, isSelectAll);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so neither task
        // updates this activity's views after it is destroyed.
        if (mGetPhotoAsk != null) {
            mGetPhotoAsk.cancel(true);
            mGetPhotoAsk = null;
        }
        if (mDelPhotoAsk != null) {
            mDelPhotoAsk.cancel(true);
            mDelPhotoAsk = null;
        }
        super.onDestroy();
    }

    /**
     * Called only from GetPhotoAsk.onPostExecute, so the grid stays empty until the first load
     * completes and then shows the loaded list itself.
     */
    private void setPhotoListDatas() {
        mAdapter = new CleanAllPhotoAdapter(CleanAllPhotoActivity.this, mAllPhotoList);
        mAdapter.setOnViewClickListener(new CleanAllPhotoAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mAllPhotoList, the same list the adapter is showing, so the
                // tapped cell and the opened item match.
                CleanPhotoVedioBean dataBean = mAllPhotoList.get(position);
                Intent intent = new Intent(CleanAllPhotoActivity.this, OpenPhotoOrVedioActivity.class);
                intent.putExtra("dataBean", dataBean);
                startActivity(intent);
            }

            @Override
            public void onCheckBoxChange(boolean isChecked, int position) {
                // The tick is stored on the bean itself, so it survives rebinding and travels with
                // the list handed to the delete task.
                mAllPhotoList.get(position).isSelected = isChecked;
                mAdapter.notifyDataSetChanged();
            }
        });
        mRcvPhotoList.setAdapter(mAdapter);
    }

    /**
     * Loads every photo: the background step stores the result straight into the activity's field,
     * and the main-thread step builds the adapter over it.
     */
    static class GetPhotoAsk extends AsyncTask<Void, Void, Integer> {

        /**
         * Weak so the task does not keep a closed activity in memory while it runs.
         */
        private WeakReference<CleanAllPhotoActivity> weakReference = null;

        public GetPhotoAsk(CleanAllPhotoActivity activity) {
            weakReference = new WeakReference<CleanAllPhotoActivity>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            weakReference.get().showProcessDialog();
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            weakReference.get().mAllPhotoList = DataUtils.getAllPhoto(weakReference.get());

            // Returns 0 for a null or empty result, otherwise the photo count, e.g. 37 photos give
            // 37.
            if (weakReference.get().mAllPhotoList == null || weakReference.get().mAllPhotoList.size() == 0) {
                return 0;
            }

            return weakReference.get().mAllPhotoList.size();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            weakReference.get().dismissProcessDialog();
            if (isCancelled()) {
                return;
            }
            weakReference.get().setPhotoListDatas();
        }
    }

    /**
     * Deletes photos: the background step hands the whole list to DataUtils.delPhotoVedioList and
     * keeps the list it returns, which onPostExecute copies into mAllPhotoList.
     */
    static class DelPhotoAsk extends AsyncTask<Void, Void, Integer> {

        private WeakReference<CleanAllPhotoActivity> weakReference = null;
        /**
         * The items that remain after the delete; written in the background and read only
         * afterwards on the main thread.
         */
        private List<CleanPhotoVedioBean> unDelList;

        public DelPhotoAsk(CleanAllPhotoActivity activity) {
            weakReference = new WeakReference<CleanAllPhotoActivity>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            weakReference.get().showProcessDialog();
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            unDelList = DataUtils.delPhotoVedioList(weakReference.get(), weakReference.get().mAllPhotoList);

            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            weakReference.get().dismissProcessDialog();
            if (isCancelled()) {
                return;
            }
            // Cleared and refilled in place so the adapter, which holds this same list, shows the
            // remaining items after notifyDataSetChanged. This runs on the main thread: a layout
            // pass that saw the list change before the notify would fail.
            weakReference.get().mAllPhotoList.clear();
            weakReference.get().mAllPhotoList.addAll(unDelList);
            weakReference.get().mAdapter.notifyDataSetChanged();
        }
    }

}
