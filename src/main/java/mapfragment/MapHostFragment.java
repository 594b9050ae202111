package mapfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;

import java.util.function.Consumer;

import mapview.MapController;

/**
 * The map of a map screen: a map fragment whose MapController is handed out once its view is
 * made; the listener hears when that is.
 */
public class MapHostFragment extends SupportMapFragment {

    /** Told when the map fragment's view is made, so that its map can be asked for. */
    public interface Listener {
        void onMapFragmentReady();
    }

    private final MapController controller = new MapController();
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onMapFragmentReady();
        }
    }

    /** Hands out the map in a later turn of the main thread, while the fragment has its view. */
    public void getMapAsync(Consumer<MapController> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getView() != null) {
                callback.accept(controller);
            }
        });
    }
}
