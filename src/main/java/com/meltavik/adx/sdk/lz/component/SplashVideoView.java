/*
 * Renders a video creative in a full-size VideoView. render installs the prepared and error
 * listeners before setting the path, so neither event is missed. When the player is prepared,
 * playback starts (muted if requested) and success goes first to the render listener, then to the
 * optional PreparedListener. Detaching from the window stops playback.
 */
package com.meltavik.adx.sdk.lz.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.velmetro.adlib.AdItem;

import java.util.List;

/** 视频开屏: plays the ad's first video; prepared is the render success, a player error its failure. */
public class SplashVideoView extends BaseCustomView {

    public interface PreparedListener {
        void onPrepared(MediaPlayer player);
    }

    public final VideoView videoView;
    /**
     * Read only when the player is prepared, so setMuted counts only if called before that moment.
     */
    public boolean muted;
    public PreparedListener preparedListener;

    public SplashVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setPreparedListen(PreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    protected void render(AdItem adItem) {
        // Only the first url is played; the rest are not tried if it fails.
        List<String> urls = adItem.getPreferredVideoUrls();
        if (urls.isEmpty()) {
            renderFail(new IllegalArgumentException("视频素材为空"));
            return;
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (muted) {
                    mp.setVolume(0f, 0f);
                }
                videoView.start();
                // Success is reported before the PreparedListener runs, so render listeners see it
                // first.
                renderSuccess();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                renderFail(new IllegalStateException("video error " + what + "/" + extra));
                // Returning true marks the error handled, so VideoView shows no error dialog of
                // its own and does not signal completion.
                return true;
            }
        });
        videoView.setVideoPath(urls.get(0));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here releases the player when the view leaves the window.
        videoView.stopPlayback();
        super.onDetachedFromWindow();
    }
}
