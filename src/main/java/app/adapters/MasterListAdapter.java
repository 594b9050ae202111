package app.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.EventItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.favorites.Nav;
import app.presenters.MasterListPresenter;
import app.util.EventBus;

/**
 * The cards of the social network's posts: each post's text and its likes and comments, of the
 * hashtags that the list is set to.
 */
public class MasterListAdapter extends RecyclerView.Adapter<MasterListAdapter.PostHolder> {

    /** The card of one post. */
    static class PostHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView counts;

        PostHolder(View card) {
            super(card);
            text = card.findViewById(R.id.postText);
            counts = card.findViewById(R.id.postCounts);
        }
    }

    private final List<EventItem> items = new ArrayList<>();
    private String hashtags;

    /** The hashtags that the list shows, separated by commas; null for all. */
    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    /** Shows the posts that the presenter already has. */
    public void setPresenter(MasterListPresenter presenter) {
        setItems(presenter.getItems());
    }

    /** The posts, kept to the list's hashtags. */
    public void setItems(List<EventItem> posts) {
        items.clear();
        for (EventItem post : posts) {
            if (hashtags == null || hashtags.isEmpty() || !Collections.disjoint(post.getHashtags(),
                    Arrays.asList(hashtags.split(",")))) {
                items.add(post);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.post_card, parent, false));
    }

    @Override
    public void onBindViewHolder(PostHolder holder, int position) {
        EventItem post = items.get(position);
        holder.text.setText(post.getMessage());
        holder.counts.setText(holder.itemView.getContext().getString(R.string.post_counts, post.getLikeCount(),
                post.getCommentCount()));
        // a tap on the card opens the post's thread: its comments and likes
        holder.itemView.setOnClickListener(card -> EventBus.navigate(
                new Nav(Uri.parse("/psn_message?thread_id=" + Uri.encode(post.getUuid()))), true));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
