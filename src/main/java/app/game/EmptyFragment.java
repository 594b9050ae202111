package app.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;
import com.selbero.azimov.services.AppServices;

/**
 * The game's only tab before the user logs in: a button to log in.
 */
public class EmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_empty, container, false);
        view.findViewById(R.id.gameLogin).setOnClickListener(v -> AppServices.getInstance().showLogin(requireActivity(), null));
        return view;
    }
}
