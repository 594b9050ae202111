package app.aroundme;

import com.selbero.azimov.model.EventTimeFilter;

import app.adapters.EntityAdapter;
import app.ui.EmptyViewListFragment;
import session.SessionState;
import util.SearchLoader;

/**
 * The people around the user: the speakers and exhibitors of the sessions running now at the
 * venue of the user's session (the favorite running now); none while the user is at none.
 */
public class AroundMeFragment extends EmptyViewListFragment {

    @Override
    protected SearchLoader createQuery() {
        SessionState state = SessionState.current();
        Long venue = state == null ? null : state.getSession().getLong("venue_serial");
        if (venue == null) {
            return SearchLoader.createEmpty(getAppContext());
        }
        EventTimeFilter.Window now = EventTimeFilter.Window.NOW;
        String[] nowArgs = now.args(System.currentTimeMillis() / 1000L);
        String[] args = new String[nowArgs.length + 1];
        args[0] = String.valueOf(venue);
        System.arraycopy(nowArgs, 0, args, 1, nowArgs.length);
        return new SearchLoader(getAppContext(), "SELECT e.serial AS _id, e.* FROM event e WHERE e.event_type IS NOT NULL"
                + " AND e.parent_ref IN (SELECT event.serial FROM event WHERE event.venue_serial = ? AND " + now.condition()
                + ") ORDER BY e.event_type, e.name", args);
    }

    @Override
    public void setupContent() {
        super.setupContent();
        resultsAdapter = new EntityAdapter(getActivity(), true);
        adapter.addAdapter(resultsAdapter);
        setContentVisible(false);
        startLoader();
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }
}
