package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

/**
 * An item of a list in time order: its date, and the row that shows it.
 */
public interface DatedItem {

    Date getDate();

    View getView(Context context, ViewGroup parent);
}
