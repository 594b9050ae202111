package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer r1.x's TrackRenderer (not served; a renderer is not rebuilt): what a
 * player asks of a renderer, and its state (unprepared, prepared, started).
 */
public abstract class TrackRenderer {

    public static final int STATE_UNPREPARED = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_STARTED = 2;

    private int state = STATE_UNPREPARED;

    /** Prepares the renderer at the position; true once it is prepared. */
    final boolean prepare(long positionUs) throws Exception {
        if (doPrepare(positionUs)) {
            state = STATE_PREPARED;
        }
        return state == STATE_PREPARED;
    }

    final void start() {
        state = STATE_STARTED;
    }

    public final int getState() {
        return state;
    }

    protected abstract boolean doPrepare(long positionUs) throws Exception;

    protected abstract int getTrackCount();

    protected abstract MediaFormat getFormat(int track);

    protected abstract boolean isEnded();

    protected abstract boolean isReady();

    protected abstract void seekTo(long positionUs) throws Exception;

    protected abstract void maybeThrowError() throws Exception;

    protected abstract long getBufferedPositionUs();

    protected abstract long getDurationUs();

    protected abstract void doSomeWork(long positionUs, long elapsedRealtimeUs) throws Exception;
}
