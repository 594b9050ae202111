/*
 * Shows a session stream's messages as rows built in code: a vertical layout whose children are,
 * in this order, the sender, the message text and a reply button. bindView finds them by that
 * index. setParentMessage switches between the whole stream, where each row has a reply button
 * with its reply count, and a thread, where the button is gone, the parent is bold and the other
 * rows are indented. A reply tap passes the row's cursor position to the listener.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.model.AttendeeModel;

import app.chat.ChatMessage;
import app.resources.StringIds;
import app.ui.SessionLiveStreamFragment;
import util.AppUtils;

/**
 * The messages of a session's live stream (MessageRepository's loaders): each its sender, text
 * and replies, with a button to reply; in a thread, the message on top and its replies under it.
 */
public class StreamMessageAdapter extends ResultsAdapter {

    private final SessionLiveStreamFragment.SuggestionListener replyListener;
    private ChatMessage parentMessage;

    public StreamMessageAdapter(Activity activity, Fragment fragment, String sessionId,
                                SessionLiveStreamFragment.SuggestionListener replyListener) {
        super(activity, null);
        this.replyListener = replyListener;
    }

    /** The message whose thread shows; null for the whole stream. */
    public void setParentMessage(ChatMessage parentMessage) {
        this.parentMessage = parentMessage;
        notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dpToPx(12);
        row.setPadding(padding, padding, padding, padding);
        row.addView(new TextView(context));
        row.addView(new TextView(context));
        Button reply = new Button(context);
        reply.setText(StringIds.replyButton);
        row.addView(reply);
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LinearLayout row = (LinearLayout) view;
        // The sender shows as anonymous when the anonymous flag is 1 or sender_id is null.
        // Otherwise the name comes from the attendee with that id.
        boolean anonymous = cursor.getInt(cursor.getColumnIndexOrThrow("anonymous")) == 1;
        int sender = cursor.getColumnIndexOrThrow("sender_id");
        TextView from = (TextView) row.getChildAt(0);
        from.setText(anonymous || cursor.isNull(sender) ? context.getString(StringIds.anonymousSender)
                : new AttendeeModel(cursor.getLong(sender)).getName());
        TextView text = (TextView) row.getChildAt(1);
        text.setText(cursor.getString(cursor.getColumnIndexOrThrow("message")));
        boolean isParent = parentMessage != null && parentMessage.getId().equals(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
        text.setTypeface(isParent ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // In a thread, the rows other than the parent get 32dp of start padding against 12dp, so
        // they sit under the parent. Only the start edge changes.
        row.setPaddingRelative(AppUtils.dpToPx(parentMessage != null && !isParent ? 32 : 12), row.getPaddingTop(),
                row.getPaddingEnd(), row.getPaddingBottom());
        Button reply = (Button) row.getChildAt(2);
        // The position is copied before the listener is made, because the cursor moves on to bind
        // other rows. For example, a tap on the row bound at 3 reports 3.
        int position = cursor.getPosition();
        int replies = cursor.getInt(cursor.getColumnIndexOrThrow("replies"));
        reply.setVisibility(parentMessage == null ? View.VISIBLE : View.GONE);
        // With zero replies the button shows the plain label. With 4 it shows the label followed
        // by " (4)".
        reply.setText(replies == 0 ? context.getString(StringIds.replyButton)
                : context.getString(StringIds.replyButton) + " (" + replies + ")");
        reply.setOnClickListener(clicked -> replyListener.onSuggestionSelected(position));
    }
}
