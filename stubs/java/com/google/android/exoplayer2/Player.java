// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.Player (library not served with this API):
// the player calls the app makes, the playback states and a listener with default methods.
package com.google.android.exoplayer2;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void stop();

    void release();

    long getCurrentPosition();

    long getDuration();

    Timeline getCurrentTimeline();

    int getCurrentPeriodIndex();

    boolean isPlayingAd();
}
