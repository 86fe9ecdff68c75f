// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.SimpleExoPlayer (library not served with this
// API): a plain renderer that decodes nothing. Every prepared media source is taken to last a fixed
// simulated length of 30 s (SIMULATED_MEDIA_LENGTH_MS). prepare() goes BUFFERING, then READY on the main
// looper; while READY with playWhenReady the position moves with SystemClock.uptimeMillis() and the main
// looper reaches STATE_ENDED at the simulated length. Listeners hear each state and playWhenReady change.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike ExoPlayer, prepare() sets the one-period timeline and the 30 s duration at once instead
 * of after the source has loaded, and no media is ever read. It never calls onLoadingChanged or
 * onPlayerError, reports no ads, and keeps the period index at 0. Its states change only through
 * these methods, the posted BUFFERING-to-READY step and the main-looper end check.
 */
public class SimpleExoPlayer implements ExoPlayer {

    public static final long SIMULATED_MEDIA_LENGTH_MS = 30_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable becomeReady = () -> {
        if (getPlaybackState() == STATE_BUFFERING) {
            changeState(STATE_READY);
        }
    };
    private final Runnable checkEnded = this::checkEnded;

    // Read from any thread (the app polls the position off the main thread), changed on the main thread.
    private Timeline timeline = Timeline.EMPTY;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long basePositionMs;
    private long baseUptimeMs;

    SimpleExoPlayer() {
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        synchronized (this) {
            timeline = Timeline.SINGLE_PERIOD;
            setPosition(0);
        }
        startBuffering();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized int getPlaybackState() {
        return state;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        int currentState;
        synchronized (this) {
            if (this.playWhenReady == playWhenReady) {
                return;
            }
            fixPosition();
            this.playWhenReady = playWhenReady;
            currentState = state;
        }
        scheduleEndCheck();
        notifyStateChanged(playWhenReady, currentState);
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        boolean prepared;
        synchronized (this) {
            setPosition(Math.max(0, Math.min(positionMs, SIMULATED_MEDIA_LENGTH_MS)));
            prepared = state != STATE_IDLE;
        }
        if (prepared) {
            startBuffering();
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacks(becomeReady);
        changeState(STATE_IDLE);
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        synchronized (this) {
            fixPosition();
            state = STATE_IDLE;
        }
    }

    @Override
    public synchronized long getCurrentPosition() {
        if (!isPlaying()) {
            return basePositionMs;
        }
        return Math.min(SIMULATED_MEDIA_LENGTH_MS, basePositionMs + SystemClock.uptimeMillis() - baseUptimeMs);
    }

    @Override
    public synchronized long getDuration() {
        return timeline.isEmpty() ? C.TIME_UNSET : SIMULATED_MEDIA_LENGTH_MS;
    }

    @Override
    public synchronized Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public int getCurrentPeriodIndex() {
        return 0;
    }

    @Override
    public boolean isPlayingAd() {
        return false;
    }

    private boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    private void setPosition(long positionMs) {
        basePositionMs = positionMs;
        baseUptimeMs = SystemClock.uptimeMillis();
    }

    /** Rebases the position on the clock before anything that starts or stops its movement. */
    private void fixPosition() {
        setPosition(getCurrentPosition());
    }

    private void startBuffering() {
        handler.removeCallbacks(becomeReady);
        handler.post(becomeReady);
        changeState(STATE_BUFFERING);
    }

    private void changeState(int newState) {
        boolean currentPlayWhenReady;
        synchronized (this) {
            if (state == newState) {
                return;
            }
            fixPosition();
            state = newState;
            currentPlayWhenReady = playWhenReady;
        }
        scheduleEndCheck();
        notifyStateChanged(currentPlayWhenReady, newState);
    }

    private void scheduleEndCheck() {
        handler.removeCallbacks(checkEnded);
        long endUptimeMs;
        synchronized (this) {
            if (!isPlaying()) {
                return;
            }
            endUptimeMs = baseUptimeMs + SIMULATED_MEDIA_LENGTH_MS - basePositionMs;
        }
        handler.postAtTime(checkEnded, endUptimeMs);
    }

    private void checkEnded() {
        boolean ended;
        synchronized (this) {
            ended = isPlaying() && getCurrentPosition() >= SIMULATED_MEDIA_LENGTH_MS;
        }
        if (ended) {
            changeState(STATE_ENDED);
        } else {
            scheduleEndCheck();
        }
    }

    private void notifyStateChanged(boolean playWhenReady, int playbackState) {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
