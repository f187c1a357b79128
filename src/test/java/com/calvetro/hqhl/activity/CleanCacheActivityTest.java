/*
 * Robolectric test of the cache-cleaning screen. Three packages are installed, but only two get a
 * cache folder on external storage, so the list must show just those two. The test selects one row
 * and deletes it. It then checks that the folder is removed from disk while the adapter's list
 * changes only once the main looper runs. Finally it checks that only the other app's row and
 * files are left, and that the title-bar button switches to select-none and marks the remaining
 * row.
 */
package com.calvetro.hqhl.activity;

import android.Manifest;
import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvetro.hqhl.TestUtil;
import com.calvetro.hqhl.widget.MainItemView;
import com.gsrtew.gnsje.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanCacheActivityTest {

    private static File cacheOf(String packageName) throws Exception {
        TestUtil.file("android/data/" + packageName + "/cache/a.tmp", 2048);
        // Creates two files, one nested in img, and returns android/data/<package>/cache, the
        // folder the screen is expected to list.
        return TestUtil.file("android/data/" + packageName + "/cache/img/b.tmp", 4096).getParentFile().getParentFile();
    }

    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_cache_name)).getText().toString());
        }
        return names;
    }

    private static int selectIcon(RecyclerView list, int row) {
        ImageView icon = list.getChildAt(row).findViewById(R.id.img_clean_cache_item_select);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsAppsWithCacheAndCleansTheSelected() throws Exception {
        TestUtil.installApp("com.example.notes");
        TestUtil.installApp("com.example.music");
        // This package gets no cache folder, so it must not appear in the list.
        TestUtil.installApp("com.example.games");
        File notesCache = cacheOf("com.example.notes");
        File musicCache = cacheOf("com.example.music");
        // Granting the permissions up front lets the screen load without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.PACKAGE_USAGE_STATS);
        Activity main = TestUtil.startApp();
        ((MainItemView) main.findViewById(R.id.view_cache_clean)).getBtn().performClick();
        CleanCacheActivity cache = TestUtil.next(main);
        RecyclerView list = cache.findViewById(R.id.rcv_clean_cache_list);
        // The loading dialog closes and the rows are laid out once the background scan has posted
        // its result.
        TestUtil.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getChildCount() > 0);

        List<String> names = rowNames(list);
        assertEquals(2, names.size());
        // Row names are the package label plus "的缓存", e.g. "notes的缓存". The row order is not fixed,
        // so the test finds the notes row by name.
        assertTrue(names.contains("notes的缓存") && names.contains("music的缓存"));
        int notesRow = names.indexOf("notes的缓存");
        // Rows start unselected.
        assertEquals(R.mipmap.icon_unselect, selectIcon(list, notesRow));
        // Clicking a row changes the selection of that row only.
        list.getChildAt(notesRow).performClick();
        TestUtil.waitUntil(() -> selectIcon(list, notesRow) == R.mipmap.icon_selected);
        assertEquals(R.mipmap.icon_unselect, selectIcon(list, 1 - notesRow));

        cache.findViewById(R.id.btn_del_cache).performClick();
        // The worker deletes the folder; the list the adapter holds changes only on the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (notesCache.exists() && System.currentTimeMillis() < end) Thread.sleep(20);
        Thread.sleep(300);
        // At this point the folder is gone but the adapter still holds both items, which shows the
        // worker does not change the adapter's list itself.
        assertEquals(2, list.getAdapter().getItemCount());
        // Running the main looper applies the result, leaving one row.
        TestUtil.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getChildCount() == 1);
        assertEquals("music的缓存", rowNames(list).get(0));
        assertFalse(notesCache.exists());
        // The unselected app's nested cache file is still on disk.
        assertTrue(new File(musicCache, "img/b.tmp").exists());

        TextView selectAll = cache.findViewById(R.id.txt_base_top_right);
        // The select-all button in the title bar starts as "全选" and switches to "全不选" when
        // clicked.
        assertEquals("全选", selectAll.getText().toString());
        selectAll.performClick();
        assertEquals("全不选", selectAll.getText().toString());
        // After select-all, the remaining row shows the selected icon.
        TestUtil.waitUntil(() -> selectIcon(list, 0) == R.mipmap.icon_selected);
    }
}
