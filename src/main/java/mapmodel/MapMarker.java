package mapmodel;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * A marker that a MapController put on its map.
 */
public class MapMarker extends Marker {

    public MapMarker(MarkerOptions options, List<Marker> map) {
        super(options, map);
    }
}
