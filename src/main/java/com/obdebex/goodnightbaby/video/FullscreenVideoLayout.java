package com.obdebex.goodnightbaby.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * A video player filling its layout, with a play/pause button at the bottom centre.
 */
public class FullscreenVideoLayout extends RelativeLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        View.OnClickListener {
    private final TextureView textureView;
    private final ImageButton playPauseButton;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private Activity activity;
    private boolean shouldAutoplay;

    public FullscreenVideoLayout(Context context) {
        this(context, null);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playPauseButton = new ImageButton(context);
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        playPauseButton.setContentDescription("Play");
        playPauseButton.setOnClickListener(this);
        playPauseButton.setEnabled(false);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(CENTER_HORIZONTAL);
        addView(playPauseButton, buttonParams);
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
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setDataSource(activity != null ? activity : getContext(), uri);
        mediaPlayer.prepareAsync();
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
        return true;
    }

    @Override
    public void onClick(View v) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            showPlaying(false);
        } else {
            play();
        }
    }

    private void play() {
        mediaPlayer.start();
        showPlaying(true);
    }

    private void showPlaying(boolean playing) {
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playPauseButton.setContentDescription(playing ? "Pause" : "Play");
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playPauseButton.setEnabled(false);
        showPlaying(false);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
