package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer r1.x's MediaFormat (not served): the MIME type and duration of a track.
 */
public final class MediaFormat {

    public final String mimeType;
    public final long durationUs;

    public MediaFormat(String mimeType, long durationUs) {
        this.mimeType = mimeType;
        this.durationUs = durationUs;
    }
}
