package com.selbero.azimov.services;

/**
 * The user's direct messages, as the screens hear of them.
 */
public final class DirectMessageService {

    private DirectMessageService() {
    }

    /** Posted on the bus when a direct message arrived; unread while the user has not read it. */
    public static class NewMessageEvent {
        public final boolean unread;

        public NewMessageEvent(boolean unread) {
            this.unread = unread;
        }
    }
}
