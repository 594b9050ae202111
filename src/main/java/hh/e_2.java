package hh;

/**
 * A {@link v_2} whose methods other than {@link #d(long)} and {@link #l()} throw
 * {@link IllegalStateException}.
 */
public final class e_2 extends v_2 {

  @Override
  protected int l() {
    // Zero here and true from d() are the only results this class produces without throwing.
    return 0;
  }

  @Override
  protected boolean d(long timeUs) throws f_2 {
    // True for any timeUs, and never throws f_2 despite the declaration.
    return true;
  }

  @Override
  protected boolean m() {
    // Every method from here on throws, so callers must use only l() and d().
    throw new IllegalStateException();
  }

  @Override
  protected o_2 i(int index) {
    throw new IllegalStateException();
  }

  @Override
  protected void w(long timeUs) {
    throw new IllegalStateException();
  }

  @Override
  protected void o() {
    throw new IllegalStateException();
  }

  @Override
  protected long g() {
    throw new IllegalStateException();
  }

  @Override
  protected long h() {
    throw new IllegalStateException();
  }

  @Override
  protected boolean n() {
    throw new IllegalStateException();
  }

  @Override
  protected void e(long positionUs, long elapsedRealtimeUs) {
    throw new IllegalStateException();
  }

}
