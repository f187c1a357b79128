/*
 * Robolectric test of the launch path. It fakes 4 GiB of memory with 1 GiB free, starts the
 * launcher activity, and waits until the scan has finished. It then draws the screen and the
 * consent dialog into one PNG and checks the texts on both. The tree walker texts is static and
 * package-visible, so other tests in the package can use it.
 */
package com.calvetro.hqhl;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvetro.hqhl.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The app's start, on a device with 4 GiB of memory of which 1 GiB is free: the manifest's launcher
 * activity, created as the host does. Saves a PNG of the first screen to target/start-screen.png
 * and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsHomeAndConsent() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CleanApplication);
        // Used memory is 4 GiB − 1 GiB = 3 GiB, so the home screen should show 75.00% and
        // "3.00/4.00GB".
        TestUtil.setMemory(4 * TestUtil.GIB, TestUtil.GIB);
        Activity activity = TestUtil.startApp();
        assertTrue(activity instanceof MainActivity);
        // The scan ends on a background thread; waitUntil runs the main looper until the "扫描完成"
        // text appears.
        TestUtil.waitUntil(() -> texts(activity.getWindow().getDecorView()).contains("扫描完成"));

        View root = activity.getWindow().getDecorView();
        // The dialog opened most recently is taken to be the consent dialog, which must still be
        // open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View dialogRoot = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Draws a semi-transparent black layer over the screen before the dialog, as a dimmed
        // background.
        canvas.drawColor(0x66000000);
        // Centres the dialog. A 1080px-wide root with a 900px-wide dialog shifts it by 90px
        // horizontally.
        canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
        dialogRoot.draw(canvas);
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> shown = texts(root);
        shown.addAll(texts(dialogRoot));
        System.out.println("Start screen saved to " + png.getPath() + "\nTexts shown: " + shown);

        // The memory text is compared as a whole string, so the label and the formatted percentage
        // must stay in one TextView.
        assertTrue(shown.contains("内存已用75.00%"));
        assertTrue(shown.contains("3.00/4.00GB"));
        assertTrue(shown.contains("缓存清理"));
        assertTrue(shown.contains("照片清理"));
        assertTrue(shown.contains("同意"));
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Invisible or gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Empty texts are left out; the list follows depth-first view order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
