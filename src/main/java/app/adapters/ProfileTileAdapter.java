/*
 * Shows profile tiles in a RecyclerView grid, each with its title, and a tap opens the tile's
 * route through AppUtils.LinkOpener. setTiles replaces the whole list and redraws. The span lookup
 * takes its width from each tile, capped at spanCount, and takes effect only once the caller sets
 * it on the grid's GridLayoutManager.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;

import java.util.ArrayList;
import java.util.List;

import app.model.ProfileTile;
import util.AppUtils;

/**
 * The tiles of the profile screen in a grid of the given columns: a tap opens a tile's route.
 */
public class ProfileTileAdapter extends RecyclerView.Adapter<ProfileTileAdapter.TileHolder> {

    /** The view of one tile. */
    static class TileHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TileHolder(View tile) {
            super(tile);
            title = tile.findViewById(R.id.tileTitle);
        }
    }

    private final Activity activity;
    /**
     * The grid's column count, used as the cap on each tile's span; it should equal the layout
     * manager's span count.
     */
    private final int spanCount;
    private final List<ProfileTile> tiles = new ArrayList<>();

    public ProfileTileAdapter(Activity activity, int spanCount) {
        this.activity = activity;
        this.spanCount = spanCount;
    }

    public void setTiles(List<ProfileTile> tiles) {
        // The entries are copied into the adapter's own list, so later additions or removals in
        // the caller's list do not change the adapter.
        this.tiles.clear();
        this.tiles.addAll(tiles);
        notifyDataSetChanged();
    }

    /** Each tile takes its span, at most the grid's columns. */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With spanCount 2, a tile of span 3 takes 2 columns and a tile of span 1 takes 1.
                return Math.min(spanCount, tiles.get(position).getSpan());
            }
        };
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        ProfileTile tile = tiles.get(position);
        holder.title.setText(tile.getTitle());
        // The listener is set on every bind so a recycled holder opens its current tile's route.
        holder.itemView.setOnClickListener(v -> AppUtils.LinkOpener.forUrl(activity, tile.getRoute()).open());
    }

    @Override
    public int getItemCount() {
        return tiles.size();
    }
}
