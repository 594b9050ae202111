/*
 * Shows the user's roles in a RecyclerView, one row each with only the role's name in the row
 * title. setItems replaces the whole list and redraws it, onCreateViewHolder inflates the shared
 * row layout with its image hidden, and onBindViewHolder writes the name of the role at that
 * position.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;

import java.util.ArrayList;
import java.util.List;

import app.user.RoleInfo;

/**
 * The rows of the user's roles: one name each.
 */
public class RolesAdapter extends RecyclerView.Adapter<RolesAdapter.RoleHolder> {

    /** The row of one role. */
    static class RoleHolder extends RecyclerView.ViewHolder {
        final TextView name;

        RoleHolder(View row) {
            super(row);
            name = row.findViewById(R.id.rowTitle);
        }
    }

    private final List<RoleInfo> items = new ArrayList<>();

    /**
     * The roles are copied into the adapter's own list, so adding to or removing from the caller's
     * list later shows nothing until setItems is called again.
     */
    public void setItems(List<RoleInfo> roles) {
        items.clear();
        items.addAll(roles);
        notifyDataSetChanged();
    }

    @Override
    public RoleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
        // Roles have no image, so the row layout's image view is hidden once, when the row is
        // made; binding never shows it again.
        row.findViewById(R.id.rowImage).setVisibility(View.GONE);
        return new RoleHolder(row);
    }

    @Override
    public void onBindViewHolder(RoleHolder holder, int position) {
        holder.name.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
