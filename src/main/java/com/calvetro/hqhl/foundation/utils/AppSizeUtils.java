/*
 * Queries the system storage statistics for one installed package at a time and hands the cache,
 * data and code sizes to a single listener. The instance is a shared singleton. The listener set
 * through setDatasListent stays in place for every later init call from any caller until it is
 * replaced. So callers set the listener first and then call init once per package, and the
 * listener is called once for each init call.
 */
package com.calvetro.hqhl.foundation.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.util.Log;
import android.os.storage.StorageManager;

/**
 * 查询已安装应用的缓存、数据和安装包大小
 */
public class AppSizeUtils {
    private static final AppSizeUtils INSTANCE = new AppSizeUtils();
    /**
     * Shared by every user of the singleton; the last listener set receives every result.
     */
    private OnBackListent mOnBackListent;

    public static AppSizeUtils getInstance() {
        return INSTANCE;
    }

    public AppSizeUtils setDatasListent(OnBackListent listent) {
        this.mOnBackListent = listent;
        // Returns the instance so the setter can be chained with init.
        return this;
    }

    /**
     * 查询一个应用的大小并回调；查询不到的应用按 0 回调，这样每个应用都会回调一次
     */
    public void init(Context context, PackageInfo packageInfo) {
        // Sizes stay 0 when the query fails, so a failed package is reported as 0 / 0 / 0 rather
        // than skipped.
        long cacheSize = 0, dataSize = 0, apkSize = 0;
        StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            // Queries the default storage volume for the current user only.
            StorageStats stats = manager.queryStatsForPackage(StorageManager.UUID_DEFAULT,
                    packageInfo.packageName, Process.myUserHandle());
            cacheSize = stats.getCacheBytes();
            dataSize = stats.getDataBytes();
            apkSize = stats.getAppBytes();
        } catch (Exception e) {
            Log.w("AppSizeUtils", "no storage stats for " + packageInfo.packageName, e);
        }
        if (mOnBackListent != null) {
            // Without a listener the query still runs, but its result is dropped.
            mOnBackListent.backData(packageInfo, cacheSize, dataSize, apkSize);
        }
    }

    public interface OnBackListent {
        void backData(PackageInfo packageInfo, long cacheSize, long dataSize, long apkSize);
    }
}
