// Stand-in for the ijkplayer sample widget com.quavoria.widget.media.IjkVideoView (missing from the tree): written from this app's calls.
package com.quavoria.widget.media;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video view over android.media.MediaPlayer (the native ijkplayer is not available): a FrameLayout
 * holding a TextureView or SurfaceView the video is drawn on. setVideoPath opens and prepares the
 * source; start() plays once prepared. The IMediaPlayer listeners are called as MediaPlayer reports
 * preparation, info codes (rendering start, buffering start/end), size changes, completion and
 * errors. setAspect picks how the picture is fitted into the view (0 fit, 1 fill/crop, 2 own size,
 * 3 stretch, 4 16:9, 5 4:3); setRender picks the surface (1 SurfaceView, 2 TextureView, 0 none).
 * Background play is not offered.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;

    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_ASPECT_FILL_PARENT = 1;
    public static final int AR_ASPECT_WRAP_CONTENT = 2;
    public static final int AR_MATCH_PARENT = 3;
    public static final int AR_16_9_FIT_PARENT = 4;
    public static final int AR_4_3_FIT_PARENT = 5;

    private static final String TAG = "IjkVideoView";

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /** Told each time the TextureView receives a new video frame. */
    public interface OnSurfaceTextureUpdatedListener {
        void onSurfaceTextureUpdated();
    }

    private String path;
    private MediaPlayer mediaPlayer;
    private final PlayerHandle handle = new PlayerHandle();
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int videoWidth;
    private int videoHeight;
    private int seekWhenPrepared;
    private int bufferPercentage;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private int aspect = AR_ASPECT_FIT_PARENT;

    private int render = -1;
    private View renderView;
    private TextureView textureView;
    private Surface surface;
    private SurfaceHolder surfaceHolder;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnSurfaceTextureUpdatedListener onSurfaceTextureUpdatedListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setRender(RENDER_TEXTURE_VIEW);
    }

    // ---- source and playback ----

    /** Opens and prepares the source; an empty path only releases the current player. */
    public void setVideoPath(String path) {
        this.path = path;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        release(false);
        videoWidth = 0;
        videoHeight = 0;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            MediaPlayer mp = new MediaPlayer();
            mediaPlayer = mp;
            mp.setOnPreparedListener(preparedListener);
            mp.setOnVideoSizeChangedListener(sizeChangedListener);
            mp.setOnCompletionListener(completionListener);
            mp.setOnErrorListener(errorListener);
            mp.setOnInfoListener(infoListener);
            mp.setOnBufferingUpdateListener(bufferingListener);
            bufferPercentage = 0;
            Uri uri = Uri.parse(path);
            String scheme = uri.getScheme();
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                    || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                mp.setDataSource(getContext(), uri);
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                mp.setDataSource(uri.getPath());
            } else {
                mp.setDataSource(path);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mp.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                        .build());
            }
            mp.setScreenOnWhilePlaying(true);
            mp.setVolume(leftVolume, rightVolume);
            attachDisplay();
            mp.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Unable to open content: " + path, e);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /** Pauses playback and keeps a source that is still preparing from starting by itself. */
    public void pauseVideo() {
        pause();
    }

    /** Stops and frees the player; setVideoPath opens a new one. */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // stop() before prepare finished: release below still frees it.
            }
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /** Frees the player; with clearTargetState a pending start is forgotten as well. */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    /** Background play is not offered, so this is always false. */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    /** Keeps playing without a picture: the player is detached from the render surface. */
    public void enterBackground() {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
    }

    /** Ends background play; there is none here, so nothing is playing in the background. */
    public void stopBackgroundPlay() {
        attachDisplay();
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    // ---- listeners ----

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setVideoSizeChangeListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnSurfaceTextureUpdated(OnSurfaceTextureUpdatedListener l) {
        onSurfaceTextureUpdatedListener = l;
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            currentState = STATE_PREPARED;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(handle);
            }
            if (mediaPlayer == null) {
                return; // the listener released the player
            }
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            requestLayout();
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (mp != mediaPlayer) {
                return;
            }
            videoWidth = width;
            videoHeight = height;
            requestLayout();
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(handle, width, height, 1, 1);
            }
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(handle);
            }
        }
    };

    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (mp == mediaPlayer && onInfoListener != null) {
                onInfoListener.onInfo(handle, what, extra);
            }
            return true;
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mp != mediaPlayer) {
                return true;
            }
            Log.w(TAG, "Error: " + what + "," + extra);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(handle, what, extra);
            }
            // Handled here, so MediaPlayer does not report a completion after the error.
            return true;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    /** What the IMediaPlayer listeners get: a view of the current player. */
    private final class PlayerHandle implements IMediaPlayer {
        @Override
        public String getDataSource() {
            return path;
        }

        @Override
        public void setVolume(float left, float right) {
            IjkVideoView.this.setVolume(left, right);
        }
    }

    // ---- rendering ----

    /** Chooses the surface the video is drawn on; choosing the current one keeps it. */
    public void setRender(int render) {
        if (render == this.render && (renderView != null || render == RENDER_NONE)) {
            return;
        }
        if (renderView != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
            removeView(renderView);
            renderView = null;
            textureView = null;
            surfaceHolder = null;
            if (surface != null) {
                surface.release();
                surface = null;
            }
        }
        this.render = render;
        if (render == RENDER_SURFACE_VIEW) {
            SurfaceView view = new SurfaceView(getContext());
            view.getHolder().addCallback(surfaceCallback);
            renderView = view;
        } else if (render == RENDER_TEXTURE_VIEW) {
            TextureView view = new TextureView(getContext());
            view.setSurfaceTextureListener(textureListener);
            textureView = view;
            renderView = view;
        }
        if (renderView != null) {
            addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    /** The TextureView the video is drawn on, or null when another render is in use. */
    public TextureView getTextureRenderView() {
        return textureView;
    }

    /** How the picture is fitted into the view; see the AR_ constants. */
    public void setAspect(int aspect) {
        this.aspect = aspect;
        requestLayout();
    }

    private void attachDisplay() {
        if (mediaPlayer == null) {
            return;
        }
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        } else if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    private final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            if (surface != null) {
                surface.release();
            }
            surface = new Surface(texture);
            attachDisplay();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            if (onSurfaceTextureUpdatedListener != null) {
                onSurfaceTextureUpdatedListener.onSurfaceTextureUpdated();
            }
        }
    };

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            attachDisplay();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (renderView == null) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] size = displaySize(width, height);
        renderView.measure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
    }

    /** Size of the picture inside a view of the given size, following the aspect setting. */
    private int[] displaySize(int width, int height) {
        if (videoWidth <= 0 || videoHeight <= 0 || aspect == AR_MATCH_PARENT) {
            return new int[]{width, height};
        }
        float ratio;
        if (aspect == AR_16_9_FIT_PARENT) {
            ratio = 16f / 9f;
        } else if (aspect == AR_4_3_FIT_PARENT) {
            ratio = 4f / 3f;
        } else {
            ratio = videoWidth / (float) videoHeight;
        }
        if (aspect == AR_ASPECT_WRAP_CONTENT) {
            float scale = Math.min(1f, Math.min(width / (float) videoWidth, height / (float) videoHeight));
            return new int[]{Math.round(videoWidth * scale), Math.round(videoHeight * scale)};
        }
        boolean viewWider = width / (float) height > ratio;
        boolean fill = aspect == AR_ASPECT_FILL_PARENT;
        if (viewWider != fill) {
            // Fit a wider view, or fill a taller one: the heights match.
            return new int[]{Math.round(height * ratio), height};
        }
        return new int[]{width, Math.round(width / ratio)};
    }
}
