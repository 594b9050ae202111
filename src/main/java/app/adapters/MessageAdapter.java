/*
 * Shows a post's thread as one padded TextView per row: row 0 is the post in bold, and rows 1 to n
 * are its comments in list order. updateItem only swaps the post, so refresh must be called
 * afterwards for the rows to redraw. Each line is the sender's name, a colon, then the text.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.model.AttendeeModel;
import com.selbero.azimov.model.Comment;
import com.selbero.azimov.model.EventItem;
import com.selbero.azimov.model.MessageItem;

import util.AppUtils;

/**
 * A post's thread: the post, then its comments in the order they came, each by its sender.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.RowHolder> {

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    private final Activity activity;
    private EventItem message;

    public MessageAdapter(EventItem message, Activity activity) {
        this.message = message;
        this.activity = activity;
    }

    public void updateItem(EventItem message) {
        this.message = message;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row for the post plus one per comment, so 3 comments give 4 rows; this needs a
        // non-null message with a non-null comment list.
        return 1 + message.getComments().size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so every row is the same padded TextView built in code.
        TextView text = new TextView(activity);
        int padding = AppUtils.dpToPx(12);
        text.setPadding(padding, padding, padding, padding);
        return new RowHolder(text);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        if (position == 0) {
            // The typeface is set on both paths because holders are recycled; a holder that once
            // showed the post would otherwise stay bold.
            holder.text.setTypeface(Typeface.DEFAULT_BOLD);
            holder.text.setText(senderOf(message.getSender(), null) + ": " + message.getMessage());
            return;
        }
        // The index is shifted by one because row 0 is taken by the post.
        Comment comment = message.getComments().get(position - 1);
        holder.text.setTypeface(Typeface.DEFAULT);
        // Only a MessageItem comment has a fallback name for when no attendee is attached.
        holder.text.setText(senderOf(comment.getSender(), comment instanceof MessageItem
                ? ((MessageItem) comment).getSenderName() : null) + ": " + comment.getMessage());
    }

    /** The sender's name: the attendee's, else the one given; "" for an anonymous one. */
    private static String senderOf(AttendeeModel attendee, String name) {
        return attendee != null ? attendee.getName() : name == null ? "" : name;
    }
}
