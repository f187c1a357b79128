/*
 * Covers the main screen's consent dialog and the permission flow behind its entry points. Setup
 * puts the usage-stats app op in its default mode, so usage access starts out not granted; a test
 * may grant it, or the storage permissions, before starting the app. Button tests go through ask,
 * which clicks an entry point and confirms that a permission request was made instead of a screen
 * opening. The tests then feed chosen grant arrays into onRequestPermissionsResult and check which
 * screen, settings page or alert follows, reading started activities from the Robolectric shadow.
 */
package com.calvetro.hqhl.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.calvetro.hqhl.TestUtil;
import com.calvetro.hqhl.foundation.utils.Commons;
import com.calvetro.hqhl.widget.MainItemView;
import com.gsrtew.gnsje.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are short names for the grant codes and permission names used in request arrays;
     * requests list the permissions in the order READ, WRITE, USAGE.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String USAGE = Manifest.permission.PACKAGE_USAGE_STATS;

    private Application app;

    @Before
    public void usageAccessNotGranted() {
        app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_DEFAULT leaves usage access ungranted for this app's own uid and package.
        // usageAccessAloneStillAsksForStorage overrides it with MODE_ALLOWED.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_DEFAULT);
    }

    @Test
    public void consentLinksOpenTextsAndAgreeIsRemembered() throws Exception {
        MainActivity main = (MainActivity) TestUtil.startApp();
        // The consent dialog appears on first start, before any agreement is stored.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView content = dialog.getWindow().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // getSpans returns the links in text order, so index 0 must be the privacy link and index
        // 1 the agreement link.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        // Each row holds the link text, the page title passed as "pageTitle" and the content
        // constant; the subtitle is that title prefixed with "手机清理助手APP ".
        String[][] expected = {{"《隐私政策》", "隐私协议", Commons.USER_YS_STRING}, {"《用户协议》", "用户协议", Commons.USER_AGREEMENT_STRING}};
        for (int i = 0; i < 2; i++) {
            ClickableSpan link = links[i];
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            // Calling onClick directly triggers the link without touch events, and the resulting
            // start is read from the shadow right after.
            link.onClick(content);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(ShowTextActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i][1], intent.getStringExtra("pageTitle"));
            assertEquals("手机清理助手APP " + expected[i][1], intent.getStringExtra("subTitle"));
            assertEquals(expected[i][2], intent.getStringExtra("content"));
        }

        dialog.getWindow().findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing stores "shi" under key "en" in preferences "hei". The next start shows no new
        // dialog, so the latest dialog is still the old one.
        assertEquals("shi", app.getSharedPreferences("hei", Context.MODE_PRIVATE).getString("en", null));
        TestUtil.startApp();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void middleButtonOpensJunkScreenWhenStorageAndUsageAccessAreHeld() throws Exception {
        // With every permission granted up front, the middle button opens the junk screen without
        // a request.
        shadowOf(app).grantPermissions(READ, WRITE, USAGE);
        MainActivity main = (MainActivity) TestUtil.startApp();
        main.findViewById(R.id.rly_main_mid_btn).performClick();
        assertNextScreen(main, CleanGarbageActivity.class.getName());
    }

    @Test
    public void middleButtonAsksForThreePermissionsAndFollowsTheAnswer() throws Exception {
        MainActivity main = (MainActivity) TestUtil.startApp();
        ShadowActivity.PermissionsRequest request = ask(main, main.findViewById(R.id.rly_main_mid_btn), READ, WRITE, USAGE);

        // The same request is answered three times and each call is handled on its own, so the
        // three outcomes can be checked in sequence on one activity.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{GRANTED, GRANTED, GRANTED});
        assertNextScreen(main, CleanGarbageActivity.class.getName());

        // Storage granted but usage refused sends the user to the usage-access settings page,
        // since usage access is an app-op setting rather than a runtime prompt.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{GRANTED, GRANTED, DENIED});
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // A refused storage permission brings up an alert with 取消 (cancel) and 去设置 (go to
        // settings).
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{DENIED, GRANTED, GRANTED});
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("去设置", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through a message on the main looper, so the looper
        // must run before the started activity can be seen.
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The app details page is opened for this package through a "package:" URI, and the main
        // screen finishes after sending the user there.
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cacheRowRefusalAlertCancelClosesThePage() throws Exception {
        MainActivity main = (MainActivity) TestUtil.startApp();
        // The cache row asks for the same three permissions and opens the cache screen when all
        // are granted.
        ShadowActivity.PermissionsRequest request = ask(main, ((MainItemView) main.findViewById(R.id.view_cache_clean)).getBtn(), READ, WRITE, USAGE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{GRANTED, GRANTED, GRANTED});
        assertNextScreen(main, CleanCacheActivity.class.getName());

        // An interrupted request delivers empty arrays: the refusal alert, no crash.
        main.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        AlertDialog interrupted = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("去设置", interrupted.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        interrupted.dismiss();

        // A storage refusal again shows the alert; pressing cancel starts nothing and closes the
        // main screen.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{GRANTED, DENIED, GRANTED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void usageAccessAloneStillAsksForStorage() throws Exception {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // Even with usage access allowed, both the cache row on this instance and the middle
        // button on a fresh one still request all three permissions.
        MainActivity cacheFirst = (MainActivity) TestUtil.startApp();
        ask(cacheFirst, ((MainItemView) cacheFirst.findViewById(R.id.view_cache_clean)).getBtn(), READ, WRITE, USAGE);
        MainActivity main = (MainActivity) TestUtil.startApp();
        ShadowActivity.PermissionsRequest request = ask(main, main.findViewById(R.id.rly_main_mid_btn), READ, WRITE, USAGE);
        // The system answers the usage permission with a refusal; the granted usage access counts.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{GRANTED, GRANTED, DENIED});
        assertNextScreen(main, CleanGarbageActivity.class.getName());
    }

    @Test
    public void photoRowAsksOnlyForStorage() throws Exception {
        MainActivity main = (MainActivity) TestUtil.startApp();
        // The photo row needs only storage, so its request has two entries and the result array
        // matches that length.
        ShadowActivity.PermissionsRequest request = ask(main, ((MainItemView) main.findViewById(R.id.view_photo_clean)).getBtn(), READ, WRITE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{GRANTED, GRANTED});
        assertNextScreen(main, CleanPhotoVedioActivity.class.getName());

        // Once storage is granted, the row opens the photo screen without asking.
        shadowOf(app).grantPermissions(READ, WRITE);
        ((MainItemView) main.findViewById(R.id.view_photo_clean)).getBtn().performClick();
        assertNextScreen(main, CleanPhotoVedioActivity.class.getName());
    }

    @Test
    public void personIconOpensMine() throws Exception {
        MainActivity main = (MainActivity) TestUtil.startApp();
        main.findViewById(R.id.img_main_right_person_icon).performClick();
        assertNextScreen(main, MineActivity.class.getName());
    }

    /** Clicks the button, which asks for the permissions instead of opening its screen. */
    private static ShadowActivity.PermissionsRequest ask(MainActivity main, View button, String... permissions) {
        // Robolectric records requestPermissions as a started activity with
        // ACTION_REQUEST_PERMISSIONS. The next started activity must therefore be that request
        // with nothing after it, which proves the target screen was not opened.
        button.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // assertArrayEquals also checks order, so the request must list the permissions exactly in
        // the given order.
        assertArrayEquals(permissions, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
        return request;
    }

    private static void assertNextScreen(MainActivity main, String activity) {
        assertEquals(activity, shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
