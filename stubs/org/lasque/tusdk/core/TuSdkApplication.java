// Stand-in for the TuSDK library's application base class (no served package runs off a device).
package org.lasque.tusdk.core;

import android.app.Application;

public class TuSdkApplication extends Application {
}
