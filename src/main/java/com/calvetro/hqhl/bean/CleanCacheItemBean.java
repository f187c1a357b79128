/*
 * Holds one app's cache folder for the cache list: its package, folder path, label, icon and
 * whether the user selected it.
 */
package com.calvetro.hqhl.bean;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * 一个应用的缓存目录
 */
public class CleanCacheItemBean {
    public PackageInfo packageInfo;
    public String cachePath;
    public boolean isSelected;
    public String appName;
    public Drawable iconDrawable;
}
