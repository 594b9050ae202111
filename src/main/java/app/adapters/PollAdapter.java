/*
 * Binds each poll from cursor columns read by index: 0 is the id, 1 the question, 2 the status, 3
 * whether several answers are allowed, 4 the answers as JSON, and 5 is null while the user has not
 * answered. Every bind rebuilds the row's children. A row shows choices and a vote button, or else
 * each answer with its vote count. The vote button gathers the "id" tags of the checked choices
 * and hands them to the VoteListener.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.resources.StringIds;
import util.AppUtils;

/**
 * The polls of a session: each its question and its answers with their votes. While voting, an
 * open poll that the user has not answered shows its answers to choose and a button to vote.
 */
public class PollAdapter extends ResultsAdapter {

    /** Receives the answers that the user chose for a poll. */
    public interface VoteListener {
        /**
         * The list holds the "id" values of the chosen answers and is never empty.
         */
        void onVote(int pollId, List<Integer> answers);
    }

    /**
     * canVote is fixed at construction, while voting changes through setVoting; both must be true
     * for choices to appear.
     */
    private final boolean canVote;
    private final VoteListener voteListener;
    private boolean voting;
    /**
     * This listener is attached only to rows that show results while voting is off.
     */
    private View.OnClickListener pollClickListener;

    public PollAdapter(Activity activity, boolean canVote, VoteListener voteListener) {
        super(activity, null);
        this.canVote = canVote;
        this.voteListener = voteListener;
    }

    /**
     * Rebinding switches the qualifying rows between results and choices.
     */
    public void setVoting(boolean voting) {
        this.voting = voting;
        notifyDataSetChanged();
    }

    public void setOnPollClickListener(View.OnClickListener listener) {
        this.pollClickListener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dpToPx(16);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LinearLayout row = (LinearLayout) view;
        // Recycled rows still hold the previous poll's children, so they are removed before adding
        // new ones.
        row.removeAllViews();
        int pollId = cursor.getInt(0);
        // The poll id in the tag lets the click listener tell which poll was tapped.
        row.setTag(pollId);
        TextView question = new TextView(context);
        question.setText(cursor.getString(1));
        question.setTypeface(Typeface.DEFAULT_BOLD);
        row.addView(question);
        // parse turns malformed answer JSON into an empty array, so the row shows only its
        // question.
        JSONArray answers = parse(cursor.getString(4));
        boolean open = "open".equals(cursor.getString(2));
        // Choices appear only when voting is on, the user may vote, the status is exactly "open",
        // and column 5 is null.
        if (voting && canVote && open && cursor.isNull(5)) {
            addChoices(row, pollId, answers, cursor.getInt(3) == 1);
            // The row's listener is cleared so taps go to the choices and the button rather than
            // opening the poll.
            row.setOnClickListener(null);
        } else {
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = answers.optJSONObject(i);
                TextView result = new TextView(context);
                // An answer {"text":"Yes","votes":3} shows "Yes: 3"; a missing "votes" shows 0.
                result.setText(answer.optString("text") + ": " + answer.optInt("votes"));
                row.addView(result);
            }
            // While voting is on, rows showing results take no taps either.
            row.setOnClickListener(voting ? null : pollClickListener);
        }
    }

    /** A choice for each answer, checkboxes when the poll takes several, and the vote button. */
    private void addChoices(LinearLayout row, int pollId, JSONArray answers, boolean multiple) {
        List<CompoundButton> choices = new ArrayList<>();
        for (int i = 0; i < answers.length(); i++) {
            JSONObject answer = answers.optJSONObject(i);
            // Checkboxes can be checked independently; the radio buttons are not inside a
            // RadioGroup, so the listener below keeps them exclusive.
            CompoundButton choice = multiple ? new CheckBox(row.getContext()) : new RadioButton(row.getContext());
            choice.setText(answer.optString("text"));
            // The id is boxed to an Integer, which the vote button casts back when it reads the
            // tag.
            choice.setTag(answer.optInt("id"));
            if (!multiple) {
                choice.setOnClickListener(clicked -> {
                    // The loop runs at click time, after every choice has been added, so it
                    // unchecks all choices except the tapped one.
                    for (CompoundButton other : choices) {
                        other.setChecked(other == clicked);
                    }
                });
            }
            choices.add(choice);
            row.addView(choice);
        }
        Button vote = new Button(row.getContext());
        vote.setText(StringIds.voteButton);
        vote.setOnClickListener(clicked -> {
            List<Integer> chosen = new ArrayList<>();
            for (CompoundButton choice : choices) {
                if (choice.isChecked()) {
                    chosen.add((Integer) choice.getTag());
                }
            }
            // A tap with nothing checked sends nothing.
            if (!chosen.isEmpty()) {
                voteListener.onVote(pollId, chosen);
            }
        });
        row.addView(vote);
    }

    /**
     * A JSONException yields an empty array instead of failing the bind.
     */
    private static JSONArray parse(String answers) {
        try {
            return new JSONArray(answers);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
