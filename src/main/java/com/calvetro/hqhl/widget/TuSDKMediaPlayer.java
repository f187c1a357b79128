/*
 * Wraps one MediaPlayer in a FrameLayout that holds a full-size SurfaceView. startPlay resets the
 * player and prepares it asynchronously. The prepared and completion listeners then forward to the
 * PlayerCallback. The surface callbacks attach the display when the surface exists and detach it
 * when the surface is destroyed, independently of preparation. The start, pause and seekTo calls
 * go straight to the player, so they need it to be in a matching state, for example prepared
 * before start.
 */
package com.calvetro.hqhl.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * 播放视频的 View。准备好后通过 PlayerCallback.setStartPlayer 报告要跳到的位置，让画面显示出来；
 * 播放结束时回调 setEndPlayer。画面绘制在 SurfaceView 上，准备播放不等待 Surface。
 */
public class TuSDKMediaPlayer extends FrameLayout implements SurfaceHolder.Callback {
    /** 准备好后跳到的位置（毫秒），显示视频的第一帧 */
    private static final int FIRST_FRAME_POSITION = 1;

    /**
     * One player is reused for every path, so each new video goes through reset first.
     */
    private final MediaPlayer mPlayer = new MediaPlayer();
    /**
     * May be null; both listeners check before calling it.
     */
    private PlayerCallback mPlayerCallback;

    public TuSDKMediaPlayer(Context context) {
        this(context, null);
    }

    public TuSDKMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mPlayerCallback != null) {
                    // Only reports the position; this class does not seek itself, so the callback
                    // decides whether to call seekTo to show the first frame.
                    mPlayerCallback.setStartPlayer(FIRST_FRAME_POSITION);
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayerCallback != null) {
                    // Called when playback reaches the end of the video.
                    mPlayerCallback.setEndPlayer();
                }
            }
        });
    }

    public void startPlay(String path) {
        try {
            // reset returns the player to its idle state, which setDataSource requires when a
            // video was loaded before.
            mPlayer.reset();
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad path or data source is only logged. The player stays reset and no callback
            // follows.
            e.printStackTrace();
        }
    }

    public void start() {
        // Valid only once the player is prepared, i.e. after setStartPlayer has been called.
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void seekTo(int position) {
        mPlayer.seekTo(position);
    }

    public void reset() {
        mPlayer.reset();
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.mPlayerCallback = playerCallback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the surface whenever it is created, whether the player is prepared or not.
        mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the surface so the player does not keep rendering to a destroyed one.
        mPlayer.setDisplay(null);
    }

    public interface PlayerCallback {
        void setStartPlayer(int position);

        void setEndPlayer();

        void getProgress(float progress);
    }
}
