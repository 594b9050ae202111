package app.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.services.AppServices;

/**
 * Its only work is calling init on the AppServices singleton in onCreate.
 */
public class ServiceStartFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AppServices services = AppServices.getInstance();
        services.init();
    }
}
