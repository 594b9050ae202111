package hh;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import com.google.android.exoplayer.util.Util;

/** Holds crypto parameters and the matching framework {@link MediaCodec.CryptoInfo}. */
public final class c_2 {

  /**
   * Writing these public fields directly does not update g. Call c() again so g sees the new
   * values.
   */
  public int f; // number of subsamples
  public int[] d; // clear bytes per subsample
  public int[] e; // encrypted bytes per subsample
  public byte[] b; // key
  public byte[] a; // iv
  public int c; // mode

  /** Framework {@link MediaCodec.CryptoInfo} instance, null below API 16. */
  private final MediaCodec.CryptoInfo g = Util.SDK_INT >= 16 ? b() : null;

  @TargetApi(16)
  private MediaCodec.CryptoInfo b() {
    return new MediaCodec.CryptoInfo();
  }

  @TargetApi(16)
  private void d() {
    // Copies the current field values into g as one call.
    g.set(f, d, e, b, a, c);
  }

  @TargetApi(16)
  public MediaCodec.CryptoInfo a() {
    return g;
  }

  /**
   * Always stores the fields. The copy into g happens only when Util.SDK_INT is at least 16.
   */
  public void c(int numSubSamples, int[] numBytesOfClearData, int[] numBytesOfEncryptedData,
                byte[] key, byte[] iv, int mode) {
    this.f = numSubSamples;
    this.d = numBytesOfClearData;
    this.e = numBytesOfEncryptedData;
    this.b = key;
    this.a = iv;
    this.c = mode;
    if (Util.SDK_INT >= 16) {
      d();
    }
  }

}
