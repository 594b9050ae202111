package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import util.AppUtils;

/**
 * The messages of a conversation: the user's own on the right, the other's on the left; a
 * message not yet sent is faded.
 */
public class MessagesAdapter extends ResultsAdapter {

    public MessagesAdapter(Fragment fragment) {
        super(fragment.requireContext(), null);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        TextView text = new TextView(context);
        int padding = AppUtils.dpToPx(12);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        return text;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView text = (TextView) view;
        text.setText(cursor.getString(1));
        text.setGravity(cursor.getInt(2) == 1 ? Gravity.END : Gravity.START);
        text.setAlpha(cursor.getInt(4) == 1 ? 0.5f : 1f);
    }
}
