/*
 * Shows the game action found by the navigation's serial: its title, description, points and
 * progress, with a button that sends the action to the game API and shows the reply in a toast on
 * the UI thread. If no action is found, a placeholder title shows and the button is removed.
 */
package game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selbero.azimov.R;

import app.favorites.Nav;
import app.game.GameAction;
import app.game.GameApi;
import app.ui.BaseFragment;
import util.AppUtils;

/**
 * An action of the game (/game_action, the action's key as serial): what it is, its points and
 * the user's progress; the button does it, and the platform's answer is told.
 */
public class GameActionFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_action, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Nav nav = getNav();
        // With no navigation or an unknown serial, action stays null and the branch below handles
        // it.
        GameAction action = nav == null ? null : GameApi.getInstance().getSection(nav.getSerial());
        TextView title = view.findViewById(R.id.gameActionTitle);
        TextView details = view.findViewById(R.id.gameActionDetails);
        Button doIt = view.findViewById(R.id.gameActionButton);
        if (action == null) {
            title.setText(R.string.game_action_unknown);
            details.setText(null);
            doIt.setVisibility(View.GONE);
            return;
        }
        title.setText(action.getTitle());
        String progress = getString(R.string.game_points, action.getPoints());
        if (action.getGoal() != null) {
            // Progress is added only when the action has a goal; a count of 2 against a goal of 5
            // puts " · 2/5" after the points text.
            progress += " · " + action.getProgress().getCount() + "/" + action.getGoal();
        }
        // An empty description leaves only the progress line; otherwise a blank line separates the
        // two.
        details.setText(action.getDescription().isEmpty() ? progress : action.getDescription() + "\n\n" + progress);
        doIt.setOnClickListener(v -> GameApi.getInstance().dispatchAction(action.getKey(), null,
                (success, info) -> AppUtils.runOnUiThread(() -> {
                    // isAdded keeps requireContext from throwing once the fragment is detached; a
                    // null success shows no toast, and false shows the refusal text instead of
                    // info.
                    if (isAdded() && success != null) {
                        Toast.makeText(requireContext(), success ? info : getString(R.string.game_action_refused),
                                Toast.LENGTH_SHORT).show();
                    }
                })));
    }
}
