package com.selbero.azimov.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.favorites.Picture;

/**
 * A post of the event's social network: its text, its pictures (or the local photo still to be
 * uploaded), its likes and comments, and its hashtags.
 */
public class EventItem implements yo.Postable {

    /** A like of a post, by an attendee. */
    public static class Like {
        public String name;
        public long attendeeId;
    }

    private final String uuid;
    private final String parentUuid;
    private final AttendeeModel sender;
    private final long userId;
    private final Date timestamp;
    private final int likeCount;
    private int commentCount;
    private Picture picture;
    private Picture pictureBig;
    private final String message;
    private final List<Like> likes;
    private final List<Comment> comments;
    private final boolean anonymous;
    private final List<String> hashtags;
    private final boolean visible;
    private final String filePath;

    /** A post from the platform, by its sender. */
    public EventItem(String uuid, String parentUuid, AttendeeModel sender, Date timestamp, int likeCount,
                     int commentCount, Picture picture, Picture pictureBig, String message, List<Like> likes,
                     List<Comment> comments, boolean anonymous, List<String> hashtags, boolean visible, String filePath) {
        this(uuid, parentUuid, sender, sender == null ? -1L : sender.getId(), timestamp, likeCount, commentCount, picture,
                pictureBig, message, likes, comments, anonymous, hashtags, visible, filePath);
    }

    /** A post of the user's, to be sent, with the local photo of filePath when it has one. */
    public EventItem(String uuid, String parentUuid, long userId, Date timestamp, int likeCount, int commentCount,
                     Picture picture, Picture pictureBig, String message, List<Like> likes, List<Comment> comments,
                     boolean anonymous, List<String> hashtags, boolean visible, String filePath) {
        this(uuid, parentUuid, null, userId, timestamp, likeCount, commentCount, picture, pictureBig, message, likes,
                comments, anonymous, hashtags, visible, filePath);
    }

    private EventItem(String uuid, String parentUuid, AttendeeModel sender, long userId, Date timestamp, int likeCount,
                      int commentCount, Picture picture, Picture pictureBig, String message, List<Like> likes,
                      List<Comment> comments, boolean anonymous, List<String> hashtags, boolean visible, String filePath) {
        this.uuid = uuid;
        this.parentUuid = parentUuid;
        this.sender = sender;
        this.userId = userId;
        this.timestamp = timestamp;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.picture = picture;
        this.pictureBig = pictureBig;
        this.message = message;
        this.likes = likes == null ? new ArrayList<>() : likes;
        this.comments = comments == null ? new ArrayList<>() : comments;
        this.anonymous = anonymous;
        this.hashtags = hashtags == null ? new ArrayList<>() : hashtags;
        this.visible = visible;
        this.filePath = filePath;
    }

    public String getUuid() {
        return uuid;
    }

    /** The id of the post, under which its pictures are uploaded. */
    public String getId() {
        return uuid;
    }

    public String getParentUuid() {
        return parentUuid;
    }

    public AttendeeModel getSender() {
        return sender;
    }

    public long getUserId() {
        return userId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public Picture getPictureBig() {
        return pictureBig;
    }

    public void setBigPicture(Picture pictureBig) {
        this.pictureBig = pictureBig;
    }

    public String getMessage() {
        return message;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /** A comment that the user adds to the thread. */
    public void addMessage(MessageItem comment) {
        comments.add(comment);
        commentCount++;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public List<String> getHashtags() {
        return hashtags;
    }

    public boolean isVisible() {
        return visible;
    }

    /** The local photo still to be uploaded; null for none. */
    public String getFilePath() {
        return filePath;
    }
}
