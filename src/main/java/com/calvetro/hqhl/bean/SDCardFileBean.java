/*
 * Holds one file found on external storage (its name, full path and size), filled in through the
 * constructor.
 */
package com.calvetro.hqhl.bean;

/**
 * 存储卡上的一个文件
 */
public class SDCardFileBean {
    public String name;
    public String path;
    public long size;

    public SDCardFileBean(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }
}
