package com.selbero.azimov.model;

import java.util.Date;

/**
 * A comment that the user writes in a thread, by the user's name.
 */
public class MessageItem extends Comment {

    private final String senderName;

    public MessageItem(String uuid, String message, String status, String senderName, boolean anonymous, Date timestamp,
                       boolean posted, String parentUuid, boolean visible) {
        super(uuid, message, status, null, anonymous, timestamp, posted, parentUuid, visible);
        this.senderName = senderName;
    }

    public String getSenderName() {
        return senderName;
    }
}
