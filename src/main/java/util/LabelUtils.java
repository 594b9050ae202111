package util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.R;

import java.util.List;

/**
 * The labels of a detail page's sections: the texts that a section names as labels, and those
 * tagged "label" in its views, take the app's label style.
 */
public final class LabelUtils {

    private LabelUtils() {
    }

    /** Collects the tagged labels of the view into extraLabels and styles all of them. */
    public static void addLabels(View root, List<TextView> labels, List<TextView> extraLabels) {
        collect(root, extraLabels);
        for (TextView label : labels) {
            label.setTextAppearance(R.style.SectionLabel);
        }
        for (TextView label : extraLabels) {
            label.setTextAppearance(R.style.SectionLabel);
        }
    }

    private static void collect(View view, List<TextView> found) {
        if (view instanceof TextView && "label".equals(view.getTag())) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }
}
