package app.model;

import android.content.Context;

import com.selbero.azimov.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import com.selbero.azimov.services.AppServices;

/**
 * The tiles of the user's profile screen: those of the configuration ("profile_tiles"), or the
 * user's badge, favorites and notes; the badge only while the user is logged in.
 */
public class ProfileTileSource {

    private final Context context;

    public ProfileTileSource(Context context) {
        this.context = context;
    }

    public List<ProfileTile> getTiles() {
        List<ProfileTile> tiles = new ArrayList<>();
        JSONArray configured = AppConfig.getProfileTiles();
        if (configured != null) {
            for (int i = 0; i < configured.length(); i++) {
                tiles.add(ProfileTile.fromJson(configured.optJSONObject(i)));
            }
            return tiles;
        }
        if (AppServices.getInstance().isLoggedIn()) {
            tiles.add(new ProfileTile(context.getString(R.string.tile_badge), "/barcode_viewer", 2));
        }
        tiles.add(new ProfileTile(context.getString(R.string.tile_favorites), "/favorites", 1));
        tiles.add(new ProfileTile(context.getString(R.string.tile_notes), "/notes", 1));
        return tiles;
    }
}
