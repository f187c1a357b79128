/*
 * Keeps a static handle to the running application and, at startup, points the TuSdk library at
 * this app's resource class and context.
 */
package com.calvetro.hqhl;

import com.gsrtew.gnsje.R;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkApplication;
import org.lasque.tusdk.core.TuSdkContext;

public class CleanApplication extends TuSdkApplication {
    public static CleanApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initTUTU, which passes this field to TuSdkContext.
        mApplication = this;
        initTUTU();

    }

    /**
     * 初始化美颜
     */
    private void initTUTU() {
        TuSdk.setResourcePackageClazz(R.class);
        TuSdkContext.init(mApplication);
    }
}
