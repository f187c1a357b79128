// Stand-in for OpenCV's Android loader callback (the Android glue is in no served package that runs here).
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 255;

    void onManagerConnected(int status);
}
