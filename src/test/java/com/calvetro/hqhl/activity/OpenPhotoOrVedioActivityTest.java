/*
 * Checks the viewer that opens one photo or video from a CleanPhotoVedioBean passed under
 * "dataBean". open builds the intent with path, file length and media kind, or with no extra when
 * the path is null, and starts the activity through TestUtil. The photo test decodes a real red
 * PNG, checks the image view and confirms that tapping anywhere or the close control finishes the
 * viewer. The video test uses ShadowMediaPlayer to follow prepare, play, pause and completion.
 */
package com.calvetro.hqhl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.calvetro.hqhl.TestUtil;
import com.calvetro.hqhl.bean.CleanPhotoVedioBean;
import com.calvetro.hqhl.widget.TuSDKMediaPlayer;
import com.gsrtew.gnsje.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenPhotoOrVedioActivityTest {

    private static OpenPhotoOrVedioActivity open(String path, boolean isPhoto) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenPhotoOrVedioActivity.class);
        // A null path sends an intent without "dataBean", which the viewer answers by finishing at
        // once, as the last check of the photo test shows.
        if (path != null) {
            CleanPhotoVedioBean bean = new CleanPhotoVedioBean();
            bean.path = path;
            bean.size = new File(path).length();
            bean.isPhoto = isPhoto;
            intent.putExtra("dataBean", bean);
        }
        return (OpenPhotoOrVedioActivity) TestUtil.start(intent);
    }

    @Test
    public void photoIsShownAndTapsClose() throws Exception {
        // The file is created first at zero length, then overwritten with a real 40 by 30 red PNG,
        // so native decoding has pixels to read.
        File photo = TestUtil.file("DCIM/p.png", 0);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OpenPhotoOrVedioActivity viewer = open(photo.getPath(), true);
        ImageView image = viewer.findViewById(R.id.img_open_photo);
        // The image is set asynchronously, so the test waits for a drawable before reading the
        // centre pixel.
        TestUtil.waitUntil(() -> image.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The centre pixel of a solid red bitmap is red at any scale, so the check does not depend
        // on the decoded size.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(View.GONE, viewer.findViewById(R.id.lsq_media_player).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.lsq_play_btn).getVisibility());
        // A tap on the whole window closes a photo, and so does the close control on a fresh
        // viewer below.
        viewer.getWindow().getDecorView().performClick();
        assertTrue(viewer.isFinishing());

        OpenPhotoOrVedioActivity again = open(photo.getPath(), true);
        again.findViewById(R.id.img_close).performClick();
        assertTrue(again.isFinishing());

        assertTrue(open(null, true).isFinishing());
    }

    @Test
    public void videoPlaysPausesAndEnds() throws Exception {
        File video = TestUtil.file("Movies/v.mp4", 4096);
        // ShadowMediaPlayer needs media info for this exact data source, or prepare fails; the
        // values here are a 2000 ms length and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer[] media = new ShadowMediaPlayer[1];
        // The viewer creates its own MediaPlayer, so the shadow of that player is captured here
        // through the create listener.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> media[0] = shadow);
        OpenPhotoOrVedioActivity viewer = open(video.getPath(), false);
        TuSDKMediaPlayer player = viewer.findViewById(R.id.lsq_media_player);
        View playIcon = viewer.findViewById(R.id.lsq_play_btn);
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.PREPARED, media[0].getState());
        // After preparing, the viewer leaves the raw position at 1 ms rather than 0.
        assertEquals(1, media[0].getCurrentPositionRaw());
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.img_open_photo).getVisibility());
        assertEquals(View.VISIBLE, playIcon.getVisibility());

        // Each tap on the player toggles between playing and paused, and the play icon is hidden
        // only while playing.
        player.performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, playIcon.getVisibility());
        player.performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, playIcon.getVisibility());

        player.performClick();
        // Three seconds of looper time exceed the 2000 ms length, so playback completes; the icon
        // returns and the viewer stays open.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, playIcon.getVisibility());
        assertFalse(viewer.isFinishing());
    }
}
