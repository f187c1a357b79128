// Stand-in for the TuSDK library's context holder: it keeps the application context.
package org.lasque.tusdk.core;

import android.content.Context;

public class TuSdkContext {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
