package pins;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.R;
import com.selbero.azimov.services.AppServices;

/**
 * The markers of the user's pins: their snippets carry "USER_PIN-id-details", as the map screens
 * read their markers' keys.
 */
public final class PinMarkers {

    private PinMarkers() {
    }

    /** What a pin keeps of its user: the name of the user logged in; nothing before a login. */
    public static String[] getUserDetailFields(Context context) {
        String name = AppServices.getInstance().isLoggedIn() ? AppServices.getInstance().getCurrentUserName() : null;
        return TextUtils.isEmpty(name) ? new String[0] : new String[] {name};
    }

    public static String buildSnippet(long pinId, String details) {
        return "USER_PIN-" + pinId + "-" + (TextUtils.isEmpty(details) ? " " : details);
    }

    /** A draggable marker of the pin, with the pin's image. */
    public static MarkerOptions createPinOptions(Context context, LatLng position, String details, String title, long pinId) {
        return new MarkerOptions()
                .position(position)
                .title(title)
                .snippet(buildSnippet(pinId, details))
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_pin));
    }
}
