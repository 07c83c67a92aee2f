// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player, not served here): written from this app's calls.
package tv.danmaku.ijk.media.player;

/**
 * A media player as the listeners see it. The info codes have the values android.media.MediaPlayer
 * reports, so they pass through unchanged.
 */
public interface IMediaPlayer {

    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    /** The path or URL being played. */
    String getDataSource();

    void setVolume(float leftVolume, float rightVolume);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
