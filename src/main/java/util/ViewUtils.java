package util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.R;

/**
 * Helpers that give the app's views their common look.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Gives a list the app's divider, or none, and no cache colour over its background. */
    public static void styleList(Activity activity, ListView list, boolean dividers) {
        if (activity == null || list == null) {
            return;
        }
        list.setCacheColorHint(Color.TRANSPARENT);
        if (dividers) {
            list.setDivider(new ColorDrawable(ContextCompat.getColor(activity, R.color.list_divider)));
            list.setDividerHeight(Math.max(1, Math.round(activity.getResources().getDisplayMetrics().density)));
        } else {
            list.setDivider(null);
            list.setDividerHeight(0);
        }
    }

    public static void setupListView(Activity activity, ListView list, boolean dividers) {
        styleList(activity, list, dividers);
    }
}
