/*
 * Drives the junk-cleaning screen end to end under Robolectric. Setup plants log, package and
 * decoy files, fixes the memory figures, installs two apps with known sizes and registers one
 * package as a running process. openAndScan reaches the screen through the main screen's middle
 * button, then blocks in waitForScan until the progress dialog closes and the app row holds a
 * value, collecting every dialog message on the way. The tests then read row details, click rows
 * to toggle selection and run the clean or rescan paths, comparing the shown sizes with sums of
 * the planted values.
 */
package com.calvetro.hqhl.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvetro.hqhl.TestUtil;
import com.calvetro.hqhl.widget.CleanGarbageItemView;
import com.gsrtew.gnsje.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanGarbageActivityTest {
    /**
     * These are the files whose presence after cleaning is asserted: the log and apk files must be
     * deleted, while keep and catalog are plain text files the clean must leave in place.
     */
    private File crashLog, appLog, oldApk, keep, catalog;
    /**
     * A LinkedHashSet keeps each distinct progress message once, in first-seen order, so repeated
     * polls of the same message add nothing. JUnit builds a new test instance per test, so the set
     * starts empty each time.
     */
    private final Set<String> scanTexts = new LinkedHashSet<>();

    @Before
    public void device() throws Exception {
        // Expected sizes come from these byte counts. The log row should show 3 KB + 2 KB =
        // 5.00KB, while the 4 KB files under e/ only resemble log and apk names and must not be
        // counted.
        crashLog = TestUtil.file("a/crash_log.txt", 3 * 1024);
        appLog = TestUtil.file("b/app.log", 2 * 1024);
        oldApk = TestUtil.file("c/old.apk", 5 * 1024);
        keep = TestUtil.file("d/keep.txt", 1024);
        catalog = TestUtil.file("d/catalog.txt", 1024);
        TestUtil.file("e/log.txt.bak", 4 * 1024);
        TestUtil.file("e/apk.zip", 4 * 1024);
        // The memory row is expected to show 3.00GB, which matches 4 GiB minus the 1 GiB given
        // here.
        TestUtil.setMemory(4 * TestUtil.GIB, TestUtil.GIB);
        // The app row sums all three size arguments of each app: 1000+2000+3000 +
        // 10000+20000+30000 = 66000 bytes, and 66000 / 1024 = 64.45KB.
        TestUtil.installApp("com.example.notes", 1000, 2000, 3000);
        TestUtil.installApp("com.example.music", 10000, 20000, 30000);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.PACKAGE_USAGE_STATS);
        // Registers the music package as the only running process, so the clean step has a
        // background package to kill; this is checked later through getBackgroundPackage.
        ActivityManager.RunningAppProcessInfo music = new ActivityManager.RunningAppProcessInfo();
        music.processName = "com.example.music";
        music.pkgList = new String[]{"com.example.music"};
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(music));
    }

    private CleanGarbageActivity openAndScan() throws Exception {
        Activity main = TestUtil.startApp();
        main.findViewById(R.id.rly_main_mid_btn).performClick();
        CleanGarbageActivity junk = TestUtil.next(main);
        waitForScan(junk);
        return junk;
    }

    private void waitForScan(CleanGarbageActivity junk) throws InterruptedException {
        // The dialog is captured once before polling, so the wait follows the scan's own dialog
        // even if another dialog appears later.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestUtil.waitUntil(() -> {
            scanTexts.add(String.valueOf(shadowOf(dialog).getMessage()));
            // Polling stops only when the dialog is hidden and the app row has moved off its
            // "0.00MB" text, so the app size has arrived as well.
            return !dialog.isShowing() && !detail(junk, R.id.view_clean_app).equals("0.00MB");
        });
    }

    private static CleanGarbageItemView row(Activity junk, int id) {
        return junk.findViewById(id);
    }

    private static String detail(Activity junk, int id) {
        return row(junk, id).mTxtDetail.getText().toString();
    }

    private static String text(Activity junk, int id) {
        return ((TextView) junk.findViewById(id)).getText().toString();
    }

    @Test
    public void scanFindsJunkAndCleanDeletesTheSelected() throws Exception {
        CleanGarbageActivity junk = openAndScan();
        // Only the last four collected messages are compared, in order: scanning logs, memory,
        // installed apps and packages. Any earlier text seen by the first polls is ignored.
        assertEquals(Arrays.asList("正在扫描日志", "正在扫描内存", "正在扫描已安装应用", "正在扫描安装包"),
                Arrays.asList(scanTexts.toArray()).subList(scanTexts.size() - 4, scanTexts.size()));
        assertEquals("5.00KB", detail(junk, R.id.view_clean_log));
        assertEquals("3.00GB", detail(junk, R.id.view_clean_memory));
        assertEquals("5.00KB", detail(junk, R.id.view_clean_package));
        assertEquals("64.45KB", detail(junk, R.id.view_clean_app));
        // Clicking a visible row selects it. The app row is left out because clicking it opens the
        // system app list, as the second test shows.
        for (int id : new int[]{R.id.view_clean_log, R.id.view_clean_memory, R.id.view_clean_package}) {
            assertEquals(View.VISIBLE, row(junk, id).getVisibility());
            row(junk, id).performClick();
        }

        Button clean = junk.findViewById(R.id.btn_clean_garbage);
        clean.performClick();
        // The button text changes to "继续清理" once cleaning finishes, which marks the point at which
        // files and rows can be checked.
        TestUtil.waitUntil(() -> clean.getText().toString().equals("继续清理"));
        assertFalse(crashLog.exists());
        assertFalse(appLog.exists());
        assertFalse(oldApk.exists());
        assertTrue(keep.exists() && catalog.exists());
        for (int id : new int[]{R.id.view_clean_log, R.id.view_clean_memory, R.id.view_clean_package}) {
            assertEquals(View.GONE, row(junk, id).getVisibility());
        }
        // The cleaned total is 3 GiB plus 10 KB of files, which prints as 3.00GB at two decimals.
        assertEquals("本次清理3.00GB", text(junk, R.id.txt_cleaned_garbage_size));
        ActivityManager am = (ActivityManager) junk.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());

        // A second click after a finished clean shows a toast instead of cleaning again.
        clean.performClick();
        assertEquals("您已经清理完成了。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectionTotalAndRescanFromAppList() throws Exception {
        CleanGarbageActivity junk = openAndScan();
        // Each click toggles one row and the total follows it: log gives 5.00KB, adding package
        // gives 10.00KB, and removing log again gives 5.00KB.
        row(junk, R.id.view_clean_log).performClick();
        assertEquals("5.00KB", text(junk, R.id.txt_clean_garbage_size));
        row(junk, R.id.view_clean_package).performClick();
        assertEquals("10.00KB", text(junk, R.id.txt_clean_garbage_size));
        row(junk, R.id.view_clean_log).performClick();
        assertEquals("5.00KB", text(junk, R.id.txt_clean_garbage_size));

        row(junk, R.id.view_clean_app).performClick();
        ShadowActivity.IntentForResult appList = shadowOf(junk).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS, appList.intent.getAction());
        assertEquals(101, appList.requestCode);
        // The app is installed before the result arrives, so the rescan triggered by that result
        // has a third app to count.
        TestUtil.installApp("com.example.games", 100000, 0, 0);
        shadowOf(junk).receiveResult(appList.intent, Activity.RESULT_OK, null);
        // The result for request 101 clears the selection total at once, before the new scan
        // completes.
        assertEquals("", text(junk, R.id.txt_clean_garbage_size));
        waitForScan(junk);
        // After the rescan the app row adds 100000 bytes: 166000 / 1024 = 162.11KB. The old
        // 64.45KB text already satisfies waitForScan's check, hence this extra wait.
        TestUtil.waitUntil(() -> detail(junk, R.id.view_clean_app).equals("162.11KB"));
        assertEquals("5.00KB", detail(junk, R.id.view_clean_log));
        assertEquals("5.00KB", detail(junk, R.id.view_clean_package));
    }
}
