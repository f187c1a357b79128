/*
 * Holds an installed package together with the sizes of its cache, data and code.
 */
package com.calvetro.hqhl.bean;

import android.content.pm.PackageInfo;

/**
 * 已安装应用的大小
 */
public class InstallAppInfo {
    public PackageInfo packageInfo;
    public long cacheSize;
    public long dataSize;
    public long codeSize;
}
