/*
 * Builds its own children in code: a scalable video view covering the whole layout, and an image
 * button anchored at the bottom centre. The button is added after the video, so it draws above it.
 * setVideoURI hands the source to the video view and waits for onPrepared, which enables the
 * button and starts playback if autoplay was set. onCompletion and onError put the play icon back.
 * The button is disabled at construction and on every new setVideoURI until preparation succeeds,
 * so a click can't reach an unprepared player.
 */
package com.obdebex.goodnightbaby.video;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;

/**
 * A video player filling its layout, with a play/pause button at the bottom centre.
 */
public class FullscreenVideoLayout extends RelativeLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener {
    private final ScalableVideoView videoView;
    private final ImageButton playPauseButton;
    private Activity activity;
    /**
     * Read only in onPrepared, so it has to be set before preparation finishes to take effect.
     */
    private boolean shouldAutoplay;

    public FullscreenVideoLayout(Context context) {
        this(context, null);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        videoView = new ScalableVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playPauseButton = new ImageButton(context);
        playPauseButton.setOnClickListener(this);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(CENTER_HORIZONTAL);
        addView(playPauseButton, buttonParams);
        showPlaying(false);
        playPauseButton.setEnabled(false);
    }

    /** The activity whose content resolver opens the video. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Starts the video as soon as it is ready. */
    public void setShouldAutoplay(boolean shouldAutoplay) {
        this.shouldAutoplay = shouldAutoplay;
    }

    /** Loads the video at uri (a file or an http(s) URL); it is prepared in the background. */
    public void setVideoURI(Uri uri) throws IOException {
        playPauseButton.setEnabled(false);
        showPlaying(false);
        // Falls back to the view's own context when setActivity was never called.
        videoView.setDataSource(activity != null ? activity : getContext(), uri);
        // The listeners are attached before prepare, so a failure during preparation already
        // reaches onError.
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.prepare(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playPauseButton.setEnabled(true);
        if (shouldAutoplay) {
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        showPlaying(false);
    }

    /** A video that can't be played leaves the button off. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playPauseButton.setEnabled(false);
        showPlaying(false);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The player's own state decides the toggle. After completion, start plays the video again
        // from the beginning.
        if (videoView.isPlaying()) {
            videoView.pause();
            showPlaying(false);
        } else {
            play();
        }
    }

    private void play() {
        videoView.start();
        showPlaying(true);
    }

    /**
     * Icon and content description change together, so a screen reader names the action the next
     * click will take.
     */
    private void showPlaying(boolean playing) {
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playPauseButton.setContentDescription(playing ? "Pause" : "Play");
    }
}
