/*
 * Binds a list of game actions to tiles in a RecyclerView and hands a tap on a tile to the
 * listener set on it. Each tile shows the title and the points text. When the action has a goal,
 * the user's count and the goal follow, so count 2 with goal 5 shows the points text, then "·
 * 2/5".
 */
package app.game;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;

import java.util.List;

/**
 * The tiles of a game section's actions: title, points and progress towards the goal.
 */
public class GameActionsAdapter extends RecyclerView.Adapter<GameActionsAdapter.Holder> {

    /** Told of a tap on an action. */
    public interface ActionClickListener {
        void onActionClick(GameAction action);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView points;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.actionTitle);
            points = view.findViewById(R.id.actionPoints);
        }
    }

    /**
     * May be null, which getItemCount treats as no rows.
     */
    private List<GameAction> items;
    private ActionClickListener listener;

    public GameActionsAdapter(List<GameAction> items) {
        this.items = items;
    }

    public void setItems(List<GameAction> items) {
        this.items = items;
    }

    public void setActionClickListener(ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.game_action_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GameAction action = items.get(position);
        holder.title.setText(action.getTitle());
        String points = holder.itemView.getContext().getString(R.string.game_points, action.getPoints());
        Integer goal = action.getGoal();
        holder.points.setText(goal == null ? points : points + " · " + action.getProgress().getCount() + "/" + goal);
        // Reads the listener at tap time, so a listener set after binding still gets the tap. With
        // none set, the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onActionClick(action);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The hash of the action's key stands for the row, so two actions with the same key share
        // an id.
        return items.get(position).getKey().hashCode();
    }
}
