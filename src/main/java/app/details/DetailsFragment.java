package app.details;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.R;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.favorites.Nav;
import app.screen.ScreenMode;
import app.ui.BaseLifecycleFragment;
import app.util.EventBus;
import util.RouteArgs;
import content.LifecycleListener;
import data.Notes;
import section.Section;
import sections.SectionHost;
import util.ModelUtils;

/**
 * The detail page of a content item (its navigation's model): the sections of the section rows of
 * its kind, one below the other. Sections with fields are saved with the page's save button.
 */
public class DetailsFragment extends BaseLifecycleFragment implements SectionHost {

    private final List<Section> sections = new ArrayList<>();
    private Event model;

    /** The page of the item, as the main activity opens it. */
    public static DetailsFragment forItem(Event model) {
        return forNavigation(new Nav(model));
    }

    /** The page of the item that the navigation names; its "tab", a section's serial, shows that section alone. */
    public static DetailsFragment forNavigation(Nav nav) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle args = new Bundle();
        RouteArgs.putArgs(nav, args);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Nav getNav() {
        return getNavigation();
    }

    /** The kind of page of the item: an event, an entry of an index, a venue or an attendee. */
    static String pageType(Event model) {
        return ModelUtils.isVenue(model) ? "venue" : ModelUtils.isAttendee(model) ? "attendee"
                : ModelUtils.isIndex(model) ? "entry" : "event";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Nav nav = getNavigation();
        model = nav == null ? null : nav.resolveModel();
        LinearLayout container = view.findViewById(R.id.sections);
        if (model == null) {
            return;
        }
        boolean hasForm = false;
        String tab = nav.getTab();
        String[] args = TextUtils.isEmpty(tab) ? new String[]{pageType(model)} : new String[]{pageType(model), tab};
        try (Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT type, title, action, data, style_options,"
                + " item_type, serial_ref FROM section WHERE item_type = ?" + (args.length > 1 ? " AND serial = ?" : "")
                + " ORDER BY sort_order", args)) {
            while (rows.moveToNext()) {
                Section section = SectionFactory.create(rows, this, model);
                if (section == null) {
                    continue;
                }
                sections.add(section);
                hasForm |= section instanceof FormValuesProvider;
                if (section instanceof LifecycleListener) {
                    registerListener((LifecycleListener) section);
                }
                if (!TextUtils.isEmpty(section.getTitle())) {
                    TextView title = (TextView) inflateTitle(container);
                    title.setText(section.getTitle());
                    container.addView(title);
                }
                container.addView(section.createView(container));
                section.onDetached();
                section.setListener(Section::refresh);
            }
        }
        Button save = view.findViewById(R.id.save);
        save.setVisibility(hasForm ? View.VISIBLE : View.GONE);
        save.setOnClickListener(v -> save());
    }

    private View inflateTitle(ViewGroup container) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.section_title, container, false);
    }

    /** Saves the values of the sections with fields into the item. */
    private void save() {
        Map<String, String> values = new HashMap<>();
        for (Section section : sections) {
            if (section instanceof FormValuesProvider) {
                values.putAll(((FormValuesProvider) section).getValues());
            }
        }
        model.saveValues(values);
        if (values.containsKey(Notes.NOTES)) {
            EventBus.post(new Notes.NoteChangedEvent());
        }
        for (Section section : sections) {
            section.refresh();
        }
        Toast.makeText(requireContext(), R.string.saved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        for (Section section : sections) {
            section.destroyLoader();
        }
        sections.clear();
        // the screens that sections host go with the page's view
        FragmentManager fragments = requireActivity().getSupportFragmentManager();
        FragmentTransaction hosted = fragments.beginTransaction();
        for (Fragment screen : fragments.getFragments()) {
            if (screen.getId() != View.NO_ID && requireView().findViewById(screen.getId()) != null) {
                hosted.remove(screen);
            }
        }
        hosted.commitAllowingStateLoss();
        super.onDestroyView();
    }

    @Override
    public CharSequence getTitle() {
        return model != null ? model.getName() : super.getTitle();
    }

    /** The detail panel, beside the list that opened it. */
    @Override
    public ScreenMode getScreenMode() {
        return ScreenMode.SLAVE;
    }
}
