// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.Timeline (library not served with this API):
// empty before a media source is prepared, else one period that starts its window.
package com.google.android.exoplayer2;

public final class Timeline {

    static final Timeline EMPTY = new Timeline(true);
    static final Timeline SINGLE_PERIOD = new Timeline(false);

    public static final class Period {
        private long positionInWindowMs;

        public long getPositionInWindowMs() {
            return positionInWindowMs;
        }
    }

    private final boolean empty;

    private Timeline(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }

    public Period getPeriod(int periodIndex, Period period) {
        period.positionInWindowMs = 0;
        return period;
    }
}
