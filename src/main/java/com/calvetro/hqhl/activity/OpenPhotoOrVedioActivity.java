/*
 * Full-screen viewer for one CleanPhotoVedioBean passed as the Serializable extra "dataBean". A
 * photo is loaded into the image view with Glide and the player views are hidden. Anything else
 * goes to the player with the bean's path; tapping the player toggles pause and play, and the play
 * icon shows while paused or after playback ends. The close icon or a tap on the window's decor
 * view ends the page, and onDestroy resets the player.
 */
package com.calvetro.hqhl.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.gsrtew.gnsje.R;
import com.calvetro.hqhl.bean.CleanPhotoVedioBean;
import com.calvetro.hqhl.widget.TuSDKMediaPlayer;

/**
 * 打开照片/视频页面
 */
public class OpenPhotoOrVedioActivity extends FragmentActivity{

    private ImageView mImgOpenPhoto;

    private ImageView mImgStart;
    private ImageView mImgClose;
    private TuSDKMediaPlayer mMediaPlayer;

    private CleanPhotoVedioBean dataBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lly_open_photo_vedio_activity);

        mImgOpenPhoto = findViewById(R.id.img_open_photo);
        mMediaPlayer = findViewById(R.id.lsq_media_player);
        mImgStart = findViewById(R.id.lsq_play_btn);
        mImgClose = findViewById(R.id.img_close);
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra ends the page before any view is switched, and the return keeps the rest
        // of onCreate from reading a null bean.
        dataBean = (CleanPhotoVedioBean) getIntent().getSerializableExtra("dataBean");
        if(dataBean == null){
            finish();
            return;
        }

        if(dataBean.isPhoto){
            mMediaPlayer.setVisibility(View.GONE);
            mImgStart.setVisibility(View.GONE);
            mImgOpenPhoto.setVisibility(View.VISIBLE);

            // An empty or null path leaves the image view blank instead of giving Glide nothing to
            // load.
            if(!TextUtils.isEmpty(dataBean.path)){
                Glide.with(OpenPhotoOrVedioActivity.this).asBitmap().load(dataBean.path).into(mImgOpenPhoto);
            }

        }else{
            mImgOpenPhoto.setVisibility(View.GONE);
            mMediaPlayer.setVisibility(View.VISIBLE);
            mImgStart.setVisibility(View.VISIBLE);
            initPlayer();
        }

        // Taps that no child view consumes reach the decor view and close the viewer.
        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


    /**
     * Player callbacks: a start position seeks there, reaching the end pauses and brings back the
     * play icon, and progress updates are ignored.
     */
    TuSDKMediaPlayer.PlayerCallback  playerCallback = new TuSDKMediaPlayer.PlayerCallback() {
        @Override
        public void setStartPlayer(int position) {
            mMediaPlayer.seekTo(position);
        }

        @Override
        public void setEndPlayer() {
            mMediaPlayer.pause();
            mImgStart.setVisibility(View.VISIBLE);
        }

        @Override
        public void getProgress(float progress) {

        }
    };

    public void initPlayer(){
        mMediaPlayer = findViewById(R.id.lsq_media_player);

        mMediaPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPlaying = mMediaPlayer.isPlaying();
                // The play icon follows the state: shown while paused, hidden while playing.
                if (isPlaying) {
                    mMediaPlayer.pause();
                    mImgStart.setVisibility(View.VISIBLE);
                } else {
                    mMediaPlayer.start();
                    mImgStart.setVisibility(View.GONE);
                }
            }
        });

        mMediaPlayer.startPlay(dataBean.path);

        mMediaPlayer.setPlayerCallback(playerCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player view is found in both modes, so it is reset even when a photo was shown; the
        // null check covers a layout without it.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }
}
