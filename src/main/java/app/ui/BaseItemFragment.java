/*
 * Base item screen that reads its navigation in onViewCreated, uses its background for the root
 * view, and on selection navigates to that navigation's redirect route; screen tracking is turned
 * off.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import app.favorites.Nav;
import app.util.Navigator;

import com.selbero.azimov.model.ImageResources;

public class BaseItemFragment extends BaseLifecycleFragment {

    protected Nav item;

    /**
     * The view has been created
     *
     * @param view               the view
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        item = getNavigation();
        if(item!=null) {
            view.setBackground(ImageResources.toBackgroundDrawable(item.getBackground(), true));
        }
    }

    /**
     * Relies on item having been set by onViewCreated to a non-null navigation.
     */
    protected void postItemSelected(){
        Navigator.navigate(new Nav(item.getRedirect()));
    }

    @Override
    protected boolean shouldTrackScreen() {
        return false;
    }
}
