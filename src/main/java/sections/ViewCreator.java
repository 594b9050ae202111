package sections;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the rows of a list laid out in place, and the separators between them.
 */
public interface ViewCreator {

    View createView(int position, ViewGroup parent);

    View createSeparator();
}
