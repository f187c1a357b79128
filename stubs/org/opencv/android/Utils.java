// Stand-in for OpenCV's Android Utils: copies a bitmap's pixels into an 8-bit, 4-channel (RGBA) Mat.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

import java.nio.ByteBuffer;

public class Utils {
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        Bitmap argb = bmp.getConfig() == Bitmap.Config.ARGB_8888 ? bmp : bmp.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocate(argb.getByteCount());
        argb.copyPixelsToBuffer(buffer);
        mat.create(argb.getHeight(), argb.getWidth(), CvType.CV_8UC4);
        mat.put(0, 0, buffer.array());
    }
}
