/*
 * Sets the status bar colour and icon style for an activity's window, or makes the bar transparent
 * with content drawn beneath it.
 */
package com.calvetro.hqhl.foundation.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与样式
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds, otherwise setStatusBarColor has no
        // visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorRes is a colour resource id, resolved here, not a colour value.
        window.setStatusBarColor(activity.getColor(colorRes));
    }

    /**
     * true 时状态栏图标为深色，用于浅色的状态栏
     */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags so that only the light-status-bar bit changes and the
        // other UI flags stay as they are.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 透明状态栏，页面内容延伸到状态栏下面
     */
    public static void setTransparencyBar(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // These layout flags let the content extend under the now transparent bar. Any flags
        // already set are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
