package location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import io.reactivex.Observable;

/**
 * The user's position, from the device's location providers: the freshest fix that one of them
 * holds. The caller asks for the location permission first.
 */
public class LocationClient {

    private final LocationManager locationManager;

    public LocationClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The freshest fix of the enabled providers; null for none. */
    @SuppressLint("MissingPermission")
    public static Location lastKnownLocation(LocationManager locationManager) {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * The position, once; an error when no provider has one. With every provider off, the
     * rationale tells the user why the app asks for the location.
     */
    @SuppressLint("MissingPermission")
    public Observable<Location> requestLocation(Activity activity, String rationale) {
        return Observable.create(emitter -> {
            Location best = lastKnownLocation(locationManager);
            if (best != null) {
                emitter.onNext(best);
                emitter.onComplete();
                return;
            }
            if (activity != null && locationManager.getProviders(true).isEmpty()) {
                activity.runOnUiThread(() -> Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show());
            }
            emitter.onError(new IllegalStateException("no location"));
        });
    }
}
