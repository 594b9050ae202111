package sections;

import androidx.fragment.app.FragmentActivity;

import app.favorites.Nav;

/**
 * The screen that shows the sections of an item's detail page.
 */
public interface SectionHost {

    FragmentActivity getActivity();

    /** The navigation of the item that the page shows. */
    Nav getNav();
}
