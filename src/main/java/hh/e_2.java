package hh;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TrackRenderer;

/**
 * A {@link TrackRenderer} whose methods other than {@link #doPrepare(long)} and {@link #getTrackCount()} throw
 * {@link IllegalStateException}.
 */
public final class e_2 extends TrackRenderer {

  @Override
  protected int getTrackCount() {
    // Zero here and true from doPrepare() are the only results this class produces without throwing.
    return 0;
  }

  @Override
  protected boolean doPrepare(long timeUs) throws f_2 {
    // True for any timeUs, and never throws f_2 despite the declaration.
    return true;
  }

  @Override
  protected boolean isEnded() {
    // Every method from here on throws, so callers must use only getTrackCount() and doPrepare().
    throw new IllegalStateException();
  }

  @Override
  protected MediaFormat getFormat(int index) {
    throw new IllegalStateException();
  }

  @Override
  protected void seekTo(long timeUs) {
    throw new IllegalStateException();
  }

  @Override
  protected void maybeThrowError() {
    throw new IllegalStateException();
  }

  @Override
  protected long getBufferedPositionUs() {
    throw new IllegalStateException();
  }

  @Override
  protected long getDurationUs() {
    throw new IllegalStateException();
  }

  @Override
  protected boolean isReady() {
    throw new IllegalStateException();
  }

  @Override
  protected void doSomeWork(long positionUs, long elapsedRealtimeUs) {
    throw new IllegalStateException();
  }

}
