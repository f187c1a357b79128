/*
 * Static helpers for the cleaning screens. They read and free memory through ActivityManager, list
 * installed packages, and turn byte counts into two-decimal text in KB, MB or GB. They also list
 * photos and videos from the media store and delete the selected ones from both the media store
 * and the disk. The photo and video helpers share the file path as their key. queryMedia stores
 * it, and findMediaUri looks records up by it again when loading or deleting.
 */
package com.calvetro.hqhl.foundation.utils;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.calvetro.hqhl.bean.CleanCacheItemBean;
import com.calvetro.hqhl.bean.CleanPhotoVedioBean;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 内存、应用、文件、照片和视频的数据工具
 */
public class DataUtils {

    /**
     * Binary units: 1 KB = 1024 bytes, so 1 GB = 1073741824 bytes.
     */
    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * 保留两位小数，例如 75 显示为 "75.00"
     */
    public static String formatString(double value) {
        // Locale.US keeps a dot as the decimal separator whatever the device language is.
        return String.format(Locale.US, "%.2f", value);
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        // Example: with 4 GiB in total and 1 GiB available this returns 3 GiB.
        return info.totalMem - info.availMem;
    }

    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    /**
     * 结束其它应用的后台进程
     */
    public static void cleanMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Returns with nothing done when the system gives no process list.
        if (processes == null) return;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null) continue;
            for (String pkg : process.pkgList) {
                // Skips this app's own package so it does not end its own processes.
                if (!pkg.equals(context.getPackageName())) {
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }

    /**
     * 已安装的应用
     */
    public static List<PackageInfo> getPkgListNew(Context context) {
        // Copied into a new ArrayList so callers can sort or remove items freely.
        return new ArrayList<>(context.getPackageManager().getInstalledPackages(0));
    }

    public static long getFileSize(File file) {
        return file.length();
    }

    /**
     * 大小拆成数字和单位，例如 1536 为 {"1.50", "KB"}
     */
    public static String[] getSizeStringWithSplit(long size) {
        // Anything below 1 MB is shown in KB, so 512 bytes gives {"0.50", "KB"}. Exactly 1 GB
        // (1073741824) already switches to {"1.00", "GB"}. Sizes of 1024 GB and more stay in GB.
        if (size < MB) {
            return new String[]{formatString((double) size / KB), "KB"};
        } else if (size < GB) {
            return new String[]{formatString((double) size / MB), "MB"};
        }
        return new String[]{formatString((double) size / GB), "GB"};
    }

    /**
     * Joins the two parts with no space, e.g. 3 GiB gives "3.00GB".
     */
    public static String getSizeString(long size) {
        String[] split = getSizeStringWithSplit(size);
        return split[0] + split[1];
    }

    public static List<CleanPhotoVedioBean> getAllPhoto(Context context) {
        return queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/%", true);
    }

    public static List<CleanPhotoVedioBean> getVideoList(Context context) {
        return queryMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/%", false);
    }

    /**
     * 媒体库中某一类型（mimePattern，如 "image/%"）的文件
     */
    private static List<CleanPhotoVedioBean> queryMedia(Context context, Uri uri, String mimePattern, boolean isPhoto) {
        List<CleanPhotoVedioBean> list = new ArrayList<>();
        // Reads only the file-path column and matches the MIME type with SQL LIKE, so "image/%"
        // covers every image subtype.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.MIME_TYPE + " LIKE ?", new String[]{mimePattern}, null);
        if (cursor == null) return list;
        while (cursor.moveToNext()) {
            File file = new File(cursor.getString(0));
            // Media-store rows whose file no longer exists on disk are left out of the list.
            if (!file.exists()) continue;
            CleanPhotoVedioBean bean = new CleanPhotoVedioBean();
            bean.path = file.getPath();
            // The size comes from the file on disk, not from the media-store record.
            bean.size = file.length();
            bean.isPhoto = isPhoto;
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * 由图片路径查出它在媒体库中的 Uri；不在媒体库中时为文件 Uri
     */
    public static Uri getImageContentUri(Context context, String path) {
        Uri uri = findMediaUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
        // Falls back to a file Uri when the path has no image record.
        return uri != null ? uri : Uri.fromFile(new File(path));
    }

    /**
     * 文件在媒体库 collection 中的 Uri，不在其中时为 null
     */
    private static Uri findMediaUri(Context context, Uri collection, String path) {
        Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        if (cursor == null) return null;
        try {
            // Only the first matching row is used; the row id is appended to the collection Uri.
            return cursor.moveToFirst() ? ContentUris.withAppendedId(collection, cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns null on any failure, whether the stream cannot be opened or the image cannot be
     * decoded.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 删除选中的照片或视频（文件和媒体库记录），返回未选中的
     */
    public static List<CleanPhotoVedioBean> delPhotoVedioList(Context context, List<CleanPhotoVedioBean> list) {
        List<CleanPhotoVedioBean> remain = new ArrayList<>();
        for (CleanPhotoVedioBean bean : list) {
            // Null entries are neither deleted nor returned.
            if (bean == null) continue;
            if (!bean.isSelected) {
                remain.add(bean);
                continue;
            }
            // Looks in the image or video collection depending on isPhoto, matching the collection
            // the item was listed from.
            Uri uri = findMediaUri(context, bean.isPhoto ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bean.path);
            if (uri != null) {
                context.getContentResolver().delete(uri, null, null);
            }
            // The file is deleted whether or not a media-store record was found, and a failed
            // delete is not reported.
            new File(bean.path).delete();
        }
        // The returned list keeps the unselected items in their original order, so it can replace
        // the shown list directly.
        return remain;
    }

    public static int getSelectedNum(List<CleanPhotoVedioBean> list) {
        int num = 0;
        for (CleanPhotoVedioBean bean : list) {
            // Null entries are not counted.
            if (bean != null && bean.isSelected) num++;
        }
        return num;
    }

    /**
     * 全选或全不选；列表为照片视频或应用缓存
     */
    public static void selectAll(List<?> list, boolean isSelected) {
        // A null list is ignored, and items of any other type are left unchanged.
        if (list == null) return;
        for (Object item : list) {
            if (item instanceof CleanPhotoVedioBean) {
                ((CleanPhotoVedioBean) item).isSelected = isSelected;
            } else if (item instanceof CleanCacheItemBean) {
                ((CleanCacheItemBean) item).isSelected = isSelected;
            }
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when this app's own package info cannot be found.
            return "";
        }
    }
}
