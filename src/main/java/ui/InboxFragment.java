package ui;

import inbox.MessageListFragment;

/**
 * The inbox screen (/inbox, /attendee_message): the event's messages to the attendees.
 */
public class InboxFragment extends MessageListFragment {
}
