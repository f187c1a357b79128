/*
 * Holds one photo or video file from the media store, with its size and whether it is selected for
 * deletion.
 */
package com.calvetro.hqhl.bean;

import java.io.Serializable;

/**
 * 一张照片或一个视频
 */
public class CleanPhotoVedioBean implements Serializable {
    public String path;
    public long size;
    public boolean isSelected;
    public boolean isPhoto;
}
