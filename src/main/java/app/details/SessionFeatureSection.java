package app.details;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Feature;

import app.ui.PollFragment;
import app.ui.SessionLiveStreamFragment;
import sectiondata.SectionModel;
import sections.SectionHost;

/**
 * A live feature of a session on its page, its polls to vote on or its message stream, once the
 * user is logged in and checked in to the session.
 */
public class SessionFeatureSection extends FragmentSection {

    private final int containerId = View.generateViewId();
    private final Feature.Type feature;

    public SessionFeatureSection(Cursor cursor, SectionHost host, com.selbero.azimov.model.Event model, Feature.Type feature) {
        super(cursor, host, model);
        this.feature = feature;
    }

    @Override
    protected SectionModel getSectionModel() {
        return new SectionModel(feature.sectionType);
    }

    @Override
    protected int containerId() {
        return containerId;
    }

    @Override
    protected Fragment createFragment() {
        return feature == Feature.Type.SESSION_LIVE_POLLS ? new PollFragment() : new SessionLiveStreamFragment();
    }

    /** The section's screen scrolls by itself, so it takes the display's height on the page. */
    @Override
    protected View createContentView(ViewGroup parent) {
        View container = super.createContentView(parent);
        container.getLayoutParams().height = parent.getResources().getDisplayMetrics().heightPixels;
        return container;
    }

    @Override
    protected int titleResId() {
        return R.drawable.ic_empty;
    }

    @Override
    protected String getTitleText() {
        return getContext().getString(R.string.session_check_in);
    }
}
