/*
 * Unlike ExoPlayer r1.x, which prepares, seeks and sends messages on its own playback thread, this
 * class does them on the calling thread or the main looper. Its position changes only on a seek
 * and never advances with playback.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import hh.f_2;
import hh.g_2;

/**
 * Stand-in for ExoPlayer r1.x's ExoPlayerImpl (not served; a renderer is not rebuilt): a player
 * that prepares its renderers, keeps its state, position and play-when-ready, tells its listeners,
 * and hands messages to components; it renders nothing. Of the app's player interface (hh.g_2):
 * b buffered percentage, f playback state, i/l play-when-ready, k seek, m duration, n position,
 * e add listener, g/c send message (later / now), d prepare, a release.
 */
public final class ExoPlayerImpl implements g_2 {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    private final List<g_2.c_2> listeners = new CopyOnWriteArrayList<>();
    private final List<TrackRenderer> renderers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;

    /**
     * All three arguments are ignored, while ExoPlayer r1.x uses them for its renderer count and
     * buffering thresholds.
     */
    public ExoPlayerImpl(int rendererCount, int minBufferMs, int minRebufferMs) {
    }

    /** The renderers that have tracks to play. */
    private List<TrackRenderer> withTracks() {
        List<TrackRenderer> playing = new ArrayList<>();
        for (TrackRenderer renderer : renderers) {
            if (renderer.getTrackCount() > 0) {
                playing.add(renderer);
            }
        }
        return playing;
    }

    private void setState(int state) {
        this.state = state;
        for (g_2.c_2 listener : listeners) {
            listener.g(playWhenReady, state);
        }
    }

    private void fail(Exception error) {
        f_2 playbackError = error instanceof f_2 ? (f_2) error : new f_2(error);
        for (g_2.c_2 listener : listeners) {
            listener.o(playbackError);
        }
        setState(STATE_IDLE);
    }

    @Override
    public int b() {
        long duration = m();
        if (duration <= 0) {
            return 0;
        }
        long buffered = Long.MAX_VALUE;
        for (TrackRenderer renderer : withTracks()) {
            buffered = Math.min(buffered, renderer.getBufferedPositionUs() / 1000);
        }
        return buffered == Long.MAX_VALUE ? 0 : (int) Math.min(100, buffered * 100 / duration);
    }

    @Override
    public int f() {
        return state;
    }

    @Override
    public void l(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        setState(state);
        for (g_2.c_2 listener : listeners) {
            listener.j();
        }
    }

    @Override
    public boolean i() {
        return playWhenReady;
    }

    @Override
    public void a() {
        renderers.clear();
        setState(STATE_IDLE);
    }

    @Override
    public void k(long positionMs) {
        this.positionMs = positionMs;
        try {
            for (TrackRenderer renderer : withTracks()) {
                renderer.seekTo(positionMs * 1000);
            }
        } catch (Exception e) {
            fail(e);
        }
    }

    @Override
    public long m() {
        long duration = 0;
        for (TrackRenderer renderer : withTracks()) {
            duration = Math.max(duration, renderer.getDurationUs() / 1000);
        }
        return duration;
    }

    @Override
    public long n() {
        return positionMs;
    }

    @Override
    public void e(g_2.c_2 listener) {
        listeners.add(listener);
    }

    @Override
    public void g(g_2.a_2 target, int messageType, Object message) {
        handler.post(() -> c(target, messageType, message));
    }

    @Override
    public void c(g_2.a_2 target, int messageType, Object message) {
        try {
            target.b(messageType, message);
        } catch (f_2 e) {
            fail(e);
        }
    }

    @Override
    public void d(TrackRenderer... customRenderers) {
        renderers.clear();
        Collections.addAll(renderers, customRenderers);
        setState(STATE_PREPARING);
        try {
            boolean ended = true;
            for (TrackRenderer renderer : renderers) {
                renderer.prepare(positionMs * 1000);
                renderer.start();
                ended &= renderer.getTrackCount() == 0 || renderer.isEnded();
            }
            setState(ended ? STATE_ENDED : STATE_READY);
        } catch (Exception e) {
            fail(e);
        }
    }
}
