// Stand-in for OpenCV's Android loader: it loads the native library bundled in org.openpnp:opencv.
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_0_0 = "3.0.0";

    private static boolean loaded;

    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                loaded = false;
            }
        }
        return loaded;
    }

    /** There is no OpenCV Manager here: the bundled library is tried and the result reported. */
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        boolean ok = initDebug();
        callback.onManagerConnected(ok ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return ok;
    }
}
