/*
 * onCreate takes the shared listener and this screen's session from AdRuntime. It then wires the
 * buttons, the video callbacks and the delayed skip, starts loading the video and reports the show
 * at once. Completion, skip and video error all lead to showEndCard, which acts only the first
 * time. Clicks from either button go through onAdClick, and onDestroy cancels the pending skip and
 * stops playback.
 */
package com.meltavik.adx.sdk.lz.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.meltavik.adx.sdk.lz.R;
import com.meltavik.adx.sdk.lz.utils.DpUtil;
import com.velmetro.adlib.AdRuntime;
import com.velmetro.adlib.AdShowTracker;
import com.velmetro.adlib.AdTracker;
import com.velmetro.adlib.ImageLoader;
import com.velmetro.adlib.ImageLoaderFactory;
import com.velmetro.adlib.RewardVideoAd;

/**
 * 激励视频播放页, started by RewardVideoAdManager with the ad's content in the intent extras. Plays
 * the video, offers skip after mDefaultSkipTime ms, shows the end card when the video ends, is
 * skipped or fails, and reports each event to the listener registered in AdRuntime.
 */
public class MeltavikRewardVideoActivity extends Activity {

    /**
     * A main-looper handler used only for the delayed skip; onDestroy clears it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * May be null; every call on it is guarded, so the screen still plays without one.
     */
    public RewardVideoAd.RewardVideoAdListener listener;
    /**
     * May be null or lack adData; the show and click reports and the click handling need both.
     */
    public AdRuntime.Session session;

    public VideoView videoView;
    public TextView skipView;
    public View endCard;
    /**
     * Set after the first completion, so onRewardVerify fires at most once.
     */
    public boolean rewarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meltavik_activity_reward_video);
        listener = AdRuntime.getInstance().getListener();
        // The session is looked up by the "mSessionId" extra.
        session = AdRuntime.getInstance().takeSession(getIntent().getStringExtra("mSessionId"));

        videoView = findViewById(R.id.meltavik_reward_video);
        skipView = findViewById(R.id.meltavik_reward_skip);
        endCard = findViewById(R.id.meltavik_reward_endcard);
        TextView button = findViewById(R.id.meltavik_reward_button);
        button.setText(getIntent().getStringExtra("btnText"));
        ((TextView) findViewById(R.id.meltavik_reward_title)).setText(getIntent().getStringExtra("mMainTitle"));
        ((TextView) findViewById(R.id.meltavik_reward_subtitle)).setText(getIntent().getStringExtra("mSubTitle"));
        TextView endButton = findViewById(R.id.meltavik_reward_endcard_button);
        endButton.setText(getIntent().getStringExtra("btnText"));

        // One handler serves both the play-time button and the end-card button, so both count as
        // the same click.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        };
        button.setOnClickListener(click);
        endButton.setOnClickListener(click);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSkippedVideo();
                }
                showEndCard();
            }
        });
        // Closing never checks rewarded: the listener hears onAdClose whether or not the reward
        // was given.
        findViewById(R.id.meltavik_reward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClose();
                }
                finish();
            }
        });

        final boolean mute = getIntent().getBooleanExtra("mDefaultMute", false);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Muting sets both channels to 0 once the video is prepared; the extra defaults to
                // not muted.
                if (mute) {
                    mp.setVolume(0f, 0f);
                }
                // Playback starts only after preparation completes.
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 播放完成即发放奖励
                if (listener != null) {
                    listener.onVideoComplete();
                    // The reward amount is 1 and its name is the main title. If listener is null,
                    // rewarded is still set, so no reward is sent later.
                    if (!rewarded) {
                        listener.onRewardVerify(true, 1, getIntent().getStringExtra("mMainTitle"));
                    }
                }
                rewarded = true;
                showEndCard();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onVideoError();
                }
                showEndCard();
                // Returning true marks the error as handled, so the completion listener does not
                // run and no reward follows a failed video.
                return true;
            }
        });
        // A negative or missing delay becomes 0, so the skip button shows after the next main-loop
        // pass; it stays hidden if the end card is already up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (endCard.getVisibility() != View.VISIBLE) {
                    skipView.setVisibility(View.VISIBLE);
                }
            }
        }, Math.max(0L, getIntent().getLongExtra("mDefaultSkipTime", 0L)));

        String videoUrl = getIntent().getStringExtra("mVideoUrl");
        // Without a URL nothing plays, so completion never fires and only skip or close leave the
        // video.
        if (!TextUtils.isEmpty(videoUrl)) {
            videoView.setVideoPath(videoUrl);
        }

        if (listener != null) {
            // Reported in onCreate, before the video is prepared.
            listener.onAdShow();
        }
        if (session != null && session.adData != null) {
            // The video view is the view passed to AdTracker for the show.
            AdTracker.reportShow(session.adData, session.ad, videoView, session.adSlot);
            AdShowTracker.reportShow(session.adData, session.ad);
        }
    }

    /**
     * The listener hears every click; the click handling and the reports need a session with ad
     * data.
     */
    public void onAdClick() {
        if (listener != null) {
            listener.onAdClick();
        }
        if (session != null && session.adData != null) {
            DpUtil.handleAdClick(this, session.adData, session.ad, session.adSlot, AdRuntime.getInstance().getDownloadManager());
            AdTracker.reportClick(session.adData, session.ad);
            AdShowTracker.reportClick(session.adData, session.ad);
        }
    }

    /** 结束页: stops the video and shows the big picture, icon, titles and the button. */
    public void showEndCard() {
        // Makes repeated calls, such as a skip after an error, do nothing, so the images load only
        // once.
        if (endCard.getVisibility() == View.VISIBLE) {
            return;
        }
        videoView.stopPlayback();
        skipView.setVisibility(View.GONE);
        // The play-time button is hidden because the end card has its own.
        findViewById(R.id.meltavik_reward_button).setVisibility(View.GONE);
        endCard.setVisibility(View.VISIBLE);
        loadImage(getIntent().getStringExtra("mBigPicUrl"), findViewById(R.id.meltavik_reward_bigpic));
        loadImage(getIntent().getStringExtra("mIconUrl"), findViewById(R.id.meltavik_reward_icon));
    }

    /**
     * An empty URL is skipped, and a failed load is ignored, leaving the view as it was.
     */
    private void loadImage(String url, final ImageView target) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new ImageLoader(ImageLoaderFactory.create(this), new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoad(Bitmap bitmap) {
                target.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e) {
            }
        }).load(url);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending skip runnable so that it cannot touch views after destroy.
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        super.onDestroy();
    }
}
