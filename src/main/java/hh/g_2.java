package hh;

import com.google.android.exoplayer.ExoPlayerImpl;
import com.google.android.exoplayer.TrackRenderer;

public interface g_2 {

	 interface c_2 {

		 void o( f_2 error );
		 void g( boolean playWhenReady, int playbackState );
		 void j();
	}

	interface a_2 {

		/**
		 * Implementations may throw f_2 from handling a message.
		 */
		void b(int what, Object object) throws f_2;

	}

	final class b_2 {
	 /**
	  * Creates a new instance backed by {@link ExoPlayerImpl}.
	  */
	 public static g_2 a(int bufferMode,
			int defaultBufferSegmentSize, int videoBufferSegmentsToKeep) {
		// Each call creates a new ExoPlayerImpl with the arguments passed through unchanged.
		return new ExoPlayerImpl(bufferMode, defaultBufferSegmentSize, videoBufferSegmentsToKeep );
	 }
	}

	int b();

	int f();

	void l( boolean playWhenReady );

	boolean i();

	void a();

	void k(long positionMs);

	long m();

	long n();

	void e(g_2.c_2 listener);

	void g(g_2.a_2 target, int messageType, Object message );

	void c(g_2.a_2 target, int messageType, Object message );

	/**
	 * Varargs, so any number of renderers may be passed, including none.
	 */
	void d(TrackRenderer... customRenderers);
}
