package app.details;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Feature;

import app.ui.PollFragment;
import sectiondata.SectionModel;
import sections.SectionHost;

/**
 * The live polls of a session on its page: the session's polls to vote on, once the user is
 * logged in and checked in to it.
 */
public class PollSection extends FragmentSection {

    private final int containerId = View.generateViewId();

    public PollSection(Cursor cursor, SectionHost host, com.selbero.azimov.model.Event model) {
        super(cursor, host, model);
    }

    @Override
    protected SectionModel getSectionModel() {
        return new SectionModel(Feature.Type.SESSION_LIVE_POLLS.sectionType);
    }

    @Override
    protected int containerId() {
        return containerId;
    }

    @Override
    protected Fragment createFragment() {
        return new PollFragment();
    }

    @Override
    protected int titleResId() {
        return R.drawable.ic_empty;
    }

    @Override
    protected String getTitleText() {
        return getContext().getString(R.string.polls_check_in);
    }
}
