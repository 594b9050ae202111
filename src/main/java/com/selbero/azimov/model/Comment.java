/*
 * Immutable record of one comment: the constructor sets every field once and the getters return
 * them unchanged, so a changed comment needs a new instance.
 */
package com.selbero.azimov.model;

import java.util.Date;

/**
 * A comment on a post of the event's social network.
 */
public class Comment implements yo.Postable {

    private final String uuid;
    private final String message;
    private final String status;
    /**
     * getSender returns this whatever anonymous holds; the getter itself hides nothing.
     */
    private final AttendeeModel sender;
    private final boolean anonymous;
    /**
     * Date is mutable and getTimestamp hands out this same instance, so a caller that changes it
     * changes the comment's time too.
     */
    private final Date timestamp;
    private final boolean posted;
    private final String parentUuid;
    private final boolean visible;

    /** posted: the platform has it; parentUuid: the post it comments on. */
    public Comment(String uuid, String message, String status, AttendeeModel sender, boolean anonymous, Date timestamp,
                   boolean posted, String parentUuid, boolean visible) {
        this.uuid = uuid;
        this.message = message;
        this.status = status;
        this.sender = sender;
        this.anonymous = anonymous;
        this.timestamp = timestamp;
        this.posted = posted;
        this.parentUuid = parentUuid;
        this.visible = visible;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public AttendeeModel getSender() {
        return sender;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public boolean isPosted() {
        return posted;
    }

    public String getParentUuid() {
        return parentUuid;
    }

    public boolean isVisible() {
        return visible;
    }
}
