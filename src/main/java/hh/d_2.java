package hh;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;

import com.google.android.exoplayer.util.Util;

/** A codec name and whether the codec supports adaptive playback. */
@TargetApi(16)
public final class d_2 {

  public final String a;
  public final boolean b;

  d_2(String name, MediaCodecInfo.CodecCapabilities capabilities) {
    this.a = name;
    b = a( capabilities );
  }

  private static boolean a(MediaCodecInfo.CodecCapabilities capabilities) {
    // False when capabilities is null or Util.SDK_INT is below 19, so b() runs only when both checks
    // pass.
    return capabilities != null && Util.SDK_INT >= 19
        && b(capabilities);
  }

  @TargetApi(19)
  private static boolean b(MediaCodecInfo.CodecCapabilities capabilities) {
    return capabilities.isFeatureSupported( MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback );
  }

}
