/*
 * Exercises the photo and video cleaning screens against a MediaStore seeded with generated images
 * and one video. gradient renders grey ramps to PNG bytes: two pictures match pixel for pixel, one
 * differs only by sparse noise, one is mirrored, one has another size and one is padded to just
 * over 3 MiB. Setup stores them with TestUtil.media. openAndScan and waitForScan wait for the scan
 * dialog to close and for the similar-photo group to show an expected count. Helpers then read
 * each group's "(selected/total)" label and open items to learn which file sits where. Tests check
 * grouping, selection counts, deletion from disk and from MediaStore, the select-all toggle and
 * the all-photos grid round trip.
 */
package com.calvetro.hqhl.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvetro.hqhl.TestUtil;
import com.calvetro.hqhl.bean.CleanPhotoVedioBean;
import com.calvetro.hqhl.foundation.utils.DataUtils;
import com.calvetro.hqhl.widget.CleanImgItemView;
import com.calvetro.hqhl.widget.ImgItemView;
import com.calvetro.hqhl.widget.MainItemView;
import com.gsrtew.gnsje.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos are decoded for real (native graphics) so that the OpenCV comparison sees pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CleanPhotoVedioActivityTest {
    /**
     * a and a2 are expected to form the similar group, b and d to stay out of it, c to be the big
     * photo and v the only video.
     */
    private File a, a2, b, c, d, v;

    /** A grey gradient across the width; reversed runs from white to black. */
    private static byte[] gradient(int width, int height, boolean reversed, int noise, int padTo) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Integer division keeps grey within 0..251 for width 64 (x = 63 gives 63 * 255 /
                // 64 = 251). Noise is added only where (x + y) % 7 == 0, so a noise of 3 reaches
                // at most 254 and never spills into a neighbouring channel after the shifts.
                int grey = (reversed ? width - 1 - x : x) * 255 / width + ((x + y) % 7 == 0 ? noise : 0);
                bitmap.setPixel(x, y, 0xFF000000 | grey << 16 | grey << 8 | grey);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded pixels equal the drawn ones and a and c decode to
        // identical images.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] png = out.toByteArray();
        // Zero bytes appended after the encoded image raise the file length to padTo and leave the
        // image data at the front unchanged. c uses 3 * 1024 * 1024 + 1 = 3145729 bytes, which the
        // grid later shows as 3.00MB.
        return padTo > png.length ? Arrays.copyOf(png, padTo) : png;
    }

    @Before
    public void device() throws Exception {
        a = TestUtil.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/", "a.png", gradient(64, 48, false, 0, 0));
        a2 = TestUtil.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/", "a2.png", gradient(64, 48, false, 3, 0));
        b = TestUtil.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/", "b.png", gradient(64, 48, true, 0, 0));
        c = TestUtil.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/", "c.png", gradient(64, 48, false, 0, 3 * 1024 * 1024 + 1));
        d = TestUtil.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/", "d.png", gradient(40, 40, false, 0, 0));
        // The video is 20 KB of zero bytes; it is only listed, opened as a path and deleted, never
        // decoded.
        v = TestUtil.media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "v.mp4", new byte[20 * 1024]);
        // Storage permissions are granted so that the main screen's photo row opens the screen
        // directly instead of requesting them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static CleanPhotoVedioActivity openAndScan() throws Exception {
        Activity main = TestUtil.startApp();
        ((MainItemView) main.findViewById(R.id.view_photo_clean)).getBtn().performClick();
        CleanPhotoVedioActivity photos = TestUtil.next(main);
        // "(0/2)" means nothing is selected out of two similar photos, which appears only once a
        // and a2 have been grouped.
        waitForScan(photos, "(0/2)");
        return photos;
    }

    private static void waitForScan(CleanPhotoVedioActivity photos, String sameCount) throws InterruptedException {
        // The latest dialog is looked up on every poll rather than captured once, so a dialog
        // shown for a later scan or delete is the one checked.
        TestUtil.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && count(photos, R.id.view_clean_same).equals(sameCount));
    }

    private static CleanImgItemView group(Activity photos, int id) {
        return photos.findViewById(id);
    }

    private static String count(Activity photos, int id) {
        return group(photos, id).mTxtNum.getText().toString();
    }

    /** The item view at a list index of a group: two per column, top then bottom. */
    private static ImgItemView item(Activity photos, int groupId, int index) {
        // For index 3, column 3 / 2 = 1 and 3 % 2 = 1, which gives the bottom view of the second
        // column.
        RecyclerView list = group(photos, groupId).mRcvPhotoList;
        View column = list.getChildAt(index / 2);
        return column.findViewById(index % 2 == 0 ? R.id.view_clean_photo_up : R.id.view_clean_photo_down);
    }

    private static String openedPath(Activity photos, int groupId, int index) {
        // Tapping an item starts the viewer, and the path comes back from the serialized bean in
        // the "dataBean" extra, which identifies the file shown at that position.
        item(photos, groupId, index).performClick();
        Intent intent = shadowOf(photos).getNextStartedActivity();
        assertEquals(OpenPhotoOrVedioActivity.class.getName(), intent.getComponent().getClassName());
        return ((CleanPhotoVedioBean) intent.getSerializableExtra("dataBean")).path;
    }

    private static boolean inMediaStore(File file) {
        // Re-queries the store through the same DataUtils lists the app uses, so a deleted file
        // counts as removed only when it is absent from both the photo list and the video list.
        List<CleanPhotoVedioBean> all = DataUtils.getAllPhoto(RuntimeEnvironment.getApplication());
        all.addAll(DataUtils.getVideoList(RuntimeEnvironment.getApplication()));
        for (CleanPhotoVedioBean bean : all) {
            if (bean.path.equals(file.getPath())) return true;
        }
        return false;
    }

    @Test
    public void scanGroupsSimilarBigAndVideosAndDeletesTheSelected() throws Exception {
        CleanPhotoVedioActivity photos = openAndScan();
        assertEquals("(0/1)", count(photos, R.id.view_clean_big));
        assertEquals("(0/1)", count(photos, R.id.view_clean_vedio));
        // Sets are compared because the test does not fix the order of a and a2 within the group.
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), a2.getPath())),
                new HashSet<>(Arrays.asList(openedPath(photos, R.id.view_clean_same, 0), openedPath(photos, R.id.view_clean_same, 1))));
        assertEquals(c.getPath(), openedPath(photos, R.id.view_clean_big, 0));
        assertEquals(v.getPath(), openedPath(photos, R.id.view_clean_vedio, 0));

        // The file at index 0 is remembered before that item is selected, since after deletion
        // only this path tells which of a and a2 was removed.
        String first = openedPath(photos, R.id.view_clean_same, 0);
        item(photos, R.id.view_clean_same, 0).getCheckboxSelectView().performClick();
        assertEquals("(1/2)", count(photos, R.id.view_clean_same));
        // The group's select-all checkbox marks the single video in one click.
        group(photos, R.id.view_clean_vedio).mCBSelectAll.performClick();
        assertEquals("(1/1)", count(photos, R.id.view_clean_vedio));

        photos.findViewById(R.id.btn_del_local_photos).performClick();
        // The delete is complete once the dialog is hidden and the video group reports "(0/0)";
        // the other counts are read only after that.
        TestUtil.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && count(photos, R.id.view_clean_vedio).equals("(0/0)"));
        assertEquals("(0/1)", count(photos, R.id.view_clean_same));
        assertEquals("(0/1)", count(photos, R.id.view_clean_big));
        File deleted = new File(first);
        assertFalse(deleted.exists() || v.exists());
        assertFalse(inMediaStore(deleted) || inMediaStore(v));
        // The unselected twin of the pair remains, and b and c were never selected, so both must
        // survive.
        assertTrue(a.exists() || a2.exists());
        assertTrue(b.exists() && c.exists());
    }

    @Test
    public void videosAreListedWhenThereAreNoPhotos() throws Exception {
        // Every photo is removed through DataUtils before the screen opens, which leaves only the
        // video in MediaStore.
        List<CleanPhotoVedioBean> photos = DataUtils.getAllPhoto(RuntimeEnvironment.getApplication());
        DataUtils.selectAll(photos, true);
        DataUtils.delPhotoVedioList(RuntimeEnvironment.getApplication(), photos);
        Activity main = TestUtil.startApp();
        ((MainItemView) main.findViewById(R.id.view_photo_clean)).getBtn().performClick();
        CleanPhotoVedioActivity screen = TestUtil.next(main);
        // With no photos the similar group shows "(0/0)", and the scan must still fill the video
        // group.
        waitForScan(screen, "(0/0)");
        assertEquals("(0/1)", count(screen, R.id.view_clean_vedio));
        assertEquals(v.getPath(), openedPath(screen, R.id.view_clean_vedio, 0));
    }

    @Test
    public void topRightToggleChecksEveryGroup() throws Exception {
        CleanPhotoVedioActivity photos = openAndScan();
        TextView toggle = photos.findViewById(R.id.txt_base_top_right);
        // After checking every item, the toggle's text changes to "全不选" (select none); the second
        // click clears the selection again.
        toggle.performClick();
        assertEquals("全不选", toggle.getText().toString());
        assertEquals("(2/2)", count(photos, R.id.view_clean_same));
        assertEquals("(1/1)", count(photos, R.id.view_clean_big));
        assertEquals("(1/1)", count(photos, R.id.view_clean_vedio));
        toggle.performClick();
        assertEquals("(0/2)", count(photos, R.id.view_clean_same));
    }

    @Test
    public void allPhotosGridDeletesAndThePhotoScreenScansAgain() throws Exception {
        CleanPhotoVedioActivity photos = openAndScan();
        photos.findViewById(R.id.lly_clean_all_photo).performClick();
        ShadowActivity.IntentForResult request = shadowOf(photos).getNextStartedActivityForResult();
        // The grid screen is started from the recorded intent so that its result can be handed
        // back to the photo screen by hand.
        CleanAllPhotoActivity all = (CleanAllPhotoActivity) TestUtil.start(request.intent);
        RecyclerView grid = all.findViewById(R.id.rcv_photo_list);
        // The grid holds five cells, one per image; the video is not shown in this grid.
        TestUtil.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && grid.getChildCount() == 5);
        int a2Index = -1;
        // The test does not assume a grid order, so each cell is opened to learn its path, and
        // a2's index is found along the way.
        for (int i = 0; i < 5; i++) {
            ImgItemView cell = grid.getChildAt(i).findViewById(R.id.view_clean_all_photo);
            String size = cell.getImgSizeTextView().getText().toString();
            cell.performClick();
            String path = ((CleanPhotoVedioBean) shadowOf(all).getNextStartedActivity().getSerializableExtra("dataBean")).path;
            // Only c, at 3145729 bytes, reaches megabytes; the other images are small PNGs shown
            // in KB. The size text is the failure message.
            assertTrue(size, path.equals(c.getPath()) ? size.equals("3.00MB") : size.endsWith("KB"));
            if (path.equals(a2.getPath())) a2Index = i;
        }
        grid.getChildAt(a2Index).findViewById(R.id.img_clean_photo_child_item_select).performClick();
        all.findViewById(R.id.btn_del_local_photos).performClick();
        TestUtil.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && grid.getChildCount() == 4);
        assertFalse(a2.exists());

        // Leaving through the top-left control sets RESULT_OK, which the photo screen answers by
        // scanning again.
        all.findViewById(R.id.txt_base_top_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
        shadowOf(photos).receiveResult(request.intent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        // After the rescan a2 is gone, so a has no twin and the similar group is empty, while c
        // still fills the big group.
        waitForScan(photos, "(0/0)");
        assertEquals("(0/1)", count(photos, R.id.view_clean_big));
    }
}
