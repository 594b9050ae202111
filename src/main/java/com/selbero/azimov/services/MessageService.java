/*
 * Coordinates messages, comments and likes between local stores and the server through
 * EbApiRequest. Fetches are parsed and saved on the background scheduler, and the uuid of the last
 * message that can be seen is kept per hashtag filter for paging. Posting, comment sync, like sync
 * and the detail deletes share one pattern: a status handler treats 404 and 409 as final, cleans
 * local state and stops further handling, while the object callback cleans the same state on
 * success and leaves anything else pending for the next sync. Background work runs on
 * Scheduler.background().
 */
package com.selbero.azimov.services;

import android.text.TextUtils;

import app.api.ApiEndpoint;

import com.selbero.azimov.model.AttendeeModel;
import com.selbero.azimov.model.Comment;
import com.selbero.azimov.model.EventItem;
import com.selbero.azimov.model.LikeStore;
import com.selbero.azimov.model.SharedPrefs;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.favorites.Picture;
import app.favorites.PictureSyncer;

import androidx.core.util.Pair;

import app.resources.StringIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.services.EbApiRequest;
import app.services.Scheduler;

import rp.CommentStore;
import rp.MessageStore;

import app.util.DateUtils;
import app.util.FeatureChecks;
import sp.HashtagUtils;
import util.Logger;

import analytics.Analytics;

import app.config.AppConfig;

import yo.Postable;

    /**
     * Posts, fetches and syncs messages, comments and likes.
     */
    public class MessageService {

        private static final String LOG_TAG = "com.selbero.azimov.services.a0";

        /**
         * Created by the first getInstance call and reused afterwards.
         */
        private static MessageService instance;

        /**
         * Kept so a new request can dispose the one still scheduled; with RxJava disposal this
         * cancels a like sync that has not run yet, so repeated calls within five seconds end in
         * one run five seconds after the last call.
         */
        private Disposable likeSync = null;
        /**
         * Disposed and replaced on each schedulePendingUpload call, in the same way as likeSync.
         */
        private Disposable uploadSync = null;

        private final MessageStore messageStore = new MessageStore();
        private final CommentStore commentStore = new CommentStore();

        private MessageService() {
            // private constructor
        }


        public static MessageService getInstance() {
            if (instance == null) {
                instance = new MessageService();
            }

            return instance;
        }

        /**
         * Starts all the sync tasks.
         */
        public void startSyncTasks() {

            // upload pending messages
            schedulePendingUpload();

            // post pending comments
            queueCommentSync();

            // sync all likes
            queueLikeSync();

            // sync all details
            queueDetailSync();
        }

        /**
         * Sends all that waits: posts, comments, likes and deletions.
         */
        public void sync() {
            // Runs the same four tasks as startSyncTasks; the detail task is the one that sends
            // the deletions.
            startSyncTasks();
        }

        /**
         * Queues a sync for all comments
         */
        public void queueCommentSync() {
            // sync all comments
            Scheduler.background().execute(MessageService.this::syncComments);
        }

        /**
         * Queues a sync for all message details
         */
        public void queueDetailSync() {
            // sync all details
            Scheduler.background().execute(MessageService.this::syncMessageDetails);
        }

        public void queueLikeSync() {
            if (likeSync != null) {
                likeSync.dispose();
            }
            // The five second delay lets several quick like changes gather before the pending
            // likes are sent.
            likeSync = Scheduler.background().scheduleDelayed(MessageService.this::syncLikes, 5L, TimeUnit.SECONDS);
        }

        public void schedulePendingUpload() {
            if (uploadSync != null) {
                uploadSync.dispose();
            }
            uploadSync = Scheduler.background().schedule(MessageService.this::uploadPendingMessages);
        }

        /**
         * @param uuid the uuid to fetch details for
         * @param callback callback
         */
        public void fetchMessageDetail(String uuid, final MessagesCallback callback) {
            final ApiEndpoint endpoint = ApiEndpoint.psn_message_detail;
            // The uuid is set as a postfix on the static endpoint object shared by every caller of
            // psn_message_detail, right before the request is created from it.
            endpoint.setUrlPostfix(uuid);
            // Details are saved without the clear flag and do not update the stored paging uuid.
            requestMessages(endpoint, callback, false, false, null);
        }

        /**
         * Fetches messages, optionally filtered by hashtags and paginated by message uuid.
         * @param callback callback
         * @param hashtags the hashtags to use in filtering
         * @param sinceUuid the message uuid to paginate by
         */
        public void fetchMessages(final MessagesCallback callback, String hashtags, String sinceUuid) {

            // These params go into the query string because the request is a GET. Example:
            // hashtags "x" and sinceUuid "abc" give ?hashtags=x&since_message_uuid=abc.
            final Map<String, Object> params = new HashMap<>();

            // filter hashtags
            if (!TextUtils.isEmpty(hashtags)) {
                params.put("hashtags", hashtags);
            }

            // paginate by message uuid
            if (!TextUtils.isEmpty(sinceUuid)) {
                params.put("since_message_uuid", sinceUuid);
            }

            // A list fetch passes the clear flag to the store and records the last visible uuid
            // for these hashtags.
            requestMessages(ApiEndpoint.psn_messages, callback, true, true, params);
        }

        /**
         * Requests messages from the given endpoint and handles the response.
         * @param endpoint the endpoint to call
         * @param callback the callback
         * @param clearBefore flag passed to the message store when saving
         * @param updateSince whether the last seen message uuid for the hashtags gets stored
         * @param params the URL params
         */
        private void requestMessages(ApiEndpoint endpoint, final MessagesCallback callback,
                                     final boolean clearBefore,
                                     final boolean updateSince,
                                     final Map<String, Object> params) {
            // A null params map becomes an empty one inside setParams, so detail fetches send no
            // filter params.
            EbApiRequest.create(endpoint)
                    .setGet()
                    .setParams(params)
                    .setObjectCallback((success, request, response) -> handleMessagesResponse(clearBefore, updateSince, params, callback, success, request, response))
                    .enqueue();
        }


        /**
         * Posts the given message on the given event
         * @param message the message to post
         */
        public void postMessage(final EventItem message) {
            // Sends a body of the form {"messages":[{uuid, message, timestamp, picture?,
            // picture_big?}]}, a list holding the single message.
            final JSONObject body = new JSONObject();

            try {

                // create the message
                final JSONArray messages = new JSONArray();
                final JSONObject jsonMessage = new JSONObject();

                // add fields
                putMessageFields(message, jsonMessage);

                final Picture pic = message.getPicture();
                if (pic != null)
                    jsonMessage.put("picture", pic.toJson());

                final Picture picBig = message.getPictureBig();
                if (picBig != null)
                    jsonMessage.put("picture_big", picBig.toJson());

                // The array is put into the body before the message is added; org.json keeps the
                // array by reference, so the message is still part of the body sent.
                body.put("messages", messages);
                messages.put(jsonMessage);

                // On success, or on 404 or 409, the message is saved locally; any other failure is
                // only counted as an analytics event.
                EbApiRequest.create(ApiEndpoint.psn_messages)
                        .setJsonBody(body)
                        .setStatusHandler((status) -> requeueMessage(message, status))
                        .setObjectCallback((success, request, response) -> onMessageCreated(message, success, request, response))
                        .enqueue();
            } catch (JSONException ex) {
                Logger.w(LOG_TAG, "Invalid message created");
                Logger.e(LOG_TAG, "JSON Exception", ex);
            }
        }

        private void onMessageCreated(EventItem message, boolean success, ApiRequest request, JSONObject json) {
            if (success) {
                messageStore.saveMessage(message, false, true);
            } else {
                // Failures consumed by requeueMessage never reach this branch, so 404 and 409 are
                // not counted.
                Analytics.getInstance().event(StringIds.MESSAGE_POST_FAILED).send();
            }
        }

        /**
         * Returns true for 404 and 409 so ApiRequest skips the object callback after the message
         * is saved here.
         */
        private boolean requeueMessage(EventItem message, int statusCode) {
            if (isConflictOrNotFound(statusCode)) {
                messageStore.saveMessage(message, false, true);
                return true;
            }
            return false;
        }

        /**
         * Posts a comment on the given event
         * @param comment the comment to post
         */
        public void postComment(final Comment comment) {
            // Uses the same single-message body as postMessage, plus the parent uuid and no
            // pictures.
            final JSONObject body = new JSONObject();

            try {

                // create the message
                final JSONArray messages = new JSONArray();
                final JSONObject jsonMessage = new JSONObject();

                // add params
                putMessageFields(comment, jsonMessage);

                jsonMessage.put("parent_uuid", comment.getParentUuid());

                body.put("messages", messages);
                messages.put(jsonMessage);

                // The uuid is captured now so both callbacks can remove the pending comment once
                // the request finishes.
                final String uuid = comment.getUuid();

                // Success, 404 or 409 removes the comment from the pending list; any other failure
                // leaves it there, so the next syncComments posts it again.
                EbApiRequest.create(ApiEndpoint.psn_messages)
                        .setJsonBody(body)
                        .setStatusHandler((status) -> removePendingComment(uuid, status))
                        .setObjectCallback((success, request, response) -> onPendingCommentDeleted(uuid, success, request, response))
                        .enqueue();
            } catch (JSONException ex) {
                Logger.w(LOG_TAG, "Error Posting Comment");
                Logger.e(LOG_TAG, "JSON Exception", ex);
            }
        }

        private void onPendingCommentDeleted(String uuid, boolean success, ApiRequest request, JSONObject json) {
            if (success) {
                commentStore.removePending(uuid);
            }
        }

        private boolean removePendingComment(String uuid, int statusCode) {
            if (isConflictOrNotFound(statusCode)) {
                commentStore.removePending(uuid);
                return true;
            }
            return false;
        }

        /**
         * Writes the three fields shared by messages and comments; the timestamp is formatted by
         * DateUtils.
         */
        private void putMessageFields(Postable message, JSONObject jsonMessage) throws JSONException {
            jsonMessage.put("uuid", message.getUuid());
            jsonMessage.put("message", message.getMessage());
            jsonMessage.put("timestamp", DateUtils.format(message.getTimestamp()));
        }

        /**
         * Calls the callback exactly once when it is non-null: from the background task after
         * parsing when the request succeeded with an object, otherwise right away with an empty
         * list.
         */
        private void handleMessagesResponse(final boolean clearBefore, final boolean updateSince, final Map<String, Object> params, final MessagesCallback callback, boolean success, ApiRequest request, JSONObject json) {
            final List<EventItem> messages = new ArrayList<>();

            // parse and save messages in background
            boolean inBackground = false;
            if (success && json != null) {
                inBackground = true;
                Scheduler.background().execute(() ->
                    parseMessages(json, messages, clearBefore, updateSince, params, callback)
                );
            }

            // emit an empty callback
            if (!inBackground && callback != null) {
                callback.onMessages(messages);
            }
        }

        private void parseMessages(JSONObject json, List<EventItem> messages, boolean clearBefore, boolean updateSince, Map<String, Object> params, MessagesCallback callback) {
            // A response without a messages array saves nothing, leaves the paging uuid alone and
            // gives the callback an empty list.
            final JSONArray entries = json.optJSONArray("messages");
            if (entries != null) {
                Logger.d(LOG_TAG, entries.toString());

                for (int i = 0; i < entries.length(); i++) {
                    try {
                        final EventItem msg = parseMessage(entries.getJSONObject(i));
                        // Entries parseMessage rejects, and entries that are not objects, are left
                        // out without stopping the loop.
                        if (msg != null) messages.add(msg);
                    } catch (JSONException ex) {
                        Logger.d(LOG_TAG, ex.getMessage());
                    }
                }

                // save the messages
                messageStore.saveMessages(messages, clearBefore, true);

                // update the since param
                if (updateSince) {
                    // Detail fetches pass null params, but they never reach here since they do not
                    // ask for the since update.
                    final String hashtags = params == null ? "" : (String) params.get("hashtags");

                    int idx = messages.size();
                    EventItem lastViewed = null;
                    final boolean canSeeAnonymous = AppConfig.canSeeAnonymous();

                    // find the last visible message that can be seen
                    while (idx > 0 && lastViewed == null) {
                        --idx;
                        EventItem msg = messages.get(idx);
                        if (msg.isVisible() && (canSeeAnonymous || !msg.isAnonymous())) {
                            lastViewed = msg;
                        }
                    }

                    String lastUuid = (lastViewed != null) ? lastViewed.getUuid() : "";
                    // The uuid is stored under the normalized hashtag string, so each filter keeps
                    // its own paging position; an empty string is stored when no message
                    // qualifies.
                    SharedPrefs.getInstance().putString(HashtagUtils.normalize(hashtags), lastUuid);
                }
            }

            // emit the callback in background.
            if (callback != null) {
                callback.onMessages(messages);
            }
        }

        /**
         * boolean if we got a not found or conflict status code
         * @param statusCode the HTTP status code of the API request
         * @return boolean if we got a not found or conflict status code
         */
        public boolean isConflictOrNotFound(int statusCode) {
            // Used by every status handler here; 404 and 409 are treated as final answers for the
            // item.
            return (statusCode == 404) || (statusCode == 409);
        }

        /**
         * Parses the given json message and returns the result.
         * @param json the json
         * @return the EventItem or null if invalid data.
         */
        private EventItem parseMessage(JSONObject json) {
            // Returns null when timestamp, uuid or visible is missing or malformed, or when the
            // sender is not accessible and all messages may not be seen; a missing sender id only
            // logs a warning and leaves the attendee null.
            try {
                AttendeeModel attendee = null;
                try {
                    final int senderId = json.getInt("sender_id");
                    attendee = new AttendeeModel(senderId);
                } catch(JSONException ex) {
                    Logger.w(LOG_TAG, "Invalid attendee json");
                }


                final boolean accessible = attendee != null && attendee.isAccessible();

                if (!accessible && !AppConfig.canSeeAllMessages()) {
                    return null;
                }

                final Date timestamp = DateUtils.parse(json.getString("timestamp"));
                final int likes = json.optInt("likes", 0);
                final String text = json.optString("message", "");

                final JSONObject pic = json.optJSONObject("picture");
                final Picture picture = pic != null ? new Picture(pic) : null;

                final JSONObject picBig = json.optJSONObject("picture_big");
                final Picture pictureBig = picBig != null ? new Picture(picBig) : null;

                final int commentCount = json.optInt("comments", 0);

                final String itemUuid = json.getString("uuid");
                final String parentUuid = json.optString("parent_uuid", null);

                final List<EventItem.Like> likeList = parseLikes(json.optJSONArray("likes"));
                // A non-empty likes array gives the count; otherwise the numeric likes field is
                // used. Example: two like objects give 2, while "likes": 7 gives an empty list and
                // the count 7.
                final int likeCount = likeList.size() > 0 ? likeList.size() : likes;

                final List<Comment> comments = parseComments(json.optJSONArray("comments"), itemUuid);

                int sizeComments = comments.size();
                // Same rule for comments: the number of comments parsed, else the numeric comments
                // field.
                int commentsSize = sizeComments > 0 ? sizeComments : commentCount;

                final boolean anonymous = json.optBoolean("anonymous");

                final List<String> hashtags = parseHashtags(json.optJSONArray("hashtags"));

                // Only the value 1 counts as visible; a missing field throws and the whole message
                // is dropped.
                final boolean visible = json.getInt("visible") == 1;

                return new EventItem(itemUuid, parentUuid, attendee, timestamp, likeCount, commentsSize, picture, pictureBig, text, likeList, comments, anonymous, hashtags, visible, null);
            } catch (JSONException ex) {
                Logger.w(LOG_TAG, "Invalid message json");
                Logger.e(LOG_TAG, "JSON Exception", ex);
            }

            return null;
        }

        /**
         * Sends a delete of the detail of each message that needs it,
         * removing the message locally once done.
         */
        private void syncMessageDetails() {
            final List<String> uuids = messageStore.getUuidsNeedingDetails();
            for (int i = 0; i < uuids.size(); ++i) {
                final String uuid = uuids.get(i);
                EbApiRequest.create(ApiEndpoint.psn_message_detail)
                        .setBody(uuid)
                        .setDelete()
                        .setStatusHandler((status) -> removeStaleComment(uuid, status))
                        .setObjectCallback((success, request, response) -> onCommentDeleted(uuid, success, request, response))
                        .enqueue();
            }
        }

        /**
         * Returns true for 404 and 409 so the object callback is skipped after the local message
         * is removed.
         */
        private boolean removeStaleComment(String uuid, int statusCode) {
            if (isConflictOrNotFound(statusCode)) {
                messageStore.removeMessage(uuid);
                return true;
            }
            return false;
        }

        private void onCommentDeleted(String uuid, boolean success, ApiRequest request, JSONObject json) {
            if (success) {
                messageStore.removeMessage(uuid);
            }
        }

        /**
         * Returns an empty list for a null array; hidden comments, comments with any missing field
         * and, unless all comments may be seen, comments from inaccessible senders are skipped,
         * each comment getting the parent's uuid.
         */
        private List<Comment> parseComments(JSONArray array, String parentUuid) {
            final List<Comment> comments = new ArrayList<>();
            if (array == null) {
                return comments;
            }

            for (int i = 0; i < array.length(); ++i) {
                try {
                    final JSONObject json = array.getJSONObject(i);

                    // skip non visible
                    if (json.getInt("visible") != 1) {
                        continue;
                    }

                    final Date timestamp = DateUtils.parse(json.getString("timestamp"));
                    final boolean anonymous = json.getInt("anonymous") == 1;
                    final long senderId = json.getLong("sender_id");
                    final AttendeeModel attendee = new AttendeeModel(senderId);
                    final String status = json.getString("status");
                    final String uuid = json.getString("uuid");
                    final String message = json.getString("message");

                    if (!attendee.isAccessible() && !AppConfig.canSeeAllComments()) {
                        continue;
                    }

                    final Comment comment = new Comment(uuid, message, status, attendee, anonymous, timestamp, true, parentUuid, true);
                    comments.add(comment);
                } catch(JSONException ex) {
                    Logger.w(LOG_TAG, "Comment json invalid");
                }
            }

            return comments;
        }

        private void syncComments() {
            // Each pending comment is posted as its own request; posts that do not succeed stay
            // pending for the next sync.
            final List<Comment> comments = commentStore.getPending();

            for (int i = 0; i < comments.size(); ++i) {
                postComment(comments.get(i));
            }
        }

        /**
         * Entries that are empty or cannot be read as strings are left out.
         */
        private List<String> parseHashtags(JSONArray array) {
            final List<String> hashtags = new ArrayList<>();
            if (array == null) return hashtags;
            for (int i = 0; i < array.length(); ++i) {
                try {
                    final String value = array.getString(i);
                    if (!TextUtils.isEmpty(value))
                        hashtags.add(value);
                } catch(JSONException ex) {
                    Logger.w(LOG_TAG, "Error getting tag");
                    Logger.e(LOG_TAG, "JSON Exception", ex);
                }
            }
            return hashtags;
        }

        /**
         * Posts the pending likes, or deletes them when they were taken back.
         */
        private void syncLikes() {
            final LikeStore likeStore = LikeStore.getInstance();
            // Each pair holds a message uuid and whether it is liked; the request is a POST unless
            // the flag is false, in which case it becomes a DELETE.
            final List<Pair<String, Boolean>> pending = likeStore.getPendingLikes();
            for (int i = 0; i < pending.size(); ++i) {
                final Pair<String, Boolean> like = pending.get(i);
                final ApiEndpoint endpoint = ApiEndpoint.psn_message_like;
                // Every iteration sets its own postfix, "<uuid>/likes/", on the shared endpoint
                // just before creating the request from it.
                endpoint.setUrlPostfix(like.first + "/likes/");

                final ApiRequest request = EbApiRequest.create(endpoint)
                    .setStatusHandler((status) -> removeLikeIfRejected(like, status))
                    .setObjectCallback((success, likeRequest, json) -> onLikeRemoved(like, success, likeRequest, json));

                // A null flag is sent as a POST, the same as a like.
                if (like.second != null && !like.second) {
                    request.setDelete();
                }

                request.enqueue();
            }
        }

        /**
         * Despite its name, this runs after either a like or an unlike succeeds and removes that
         * entry from the pending likes.
         */
        private static void onLikeRemoved(Pair<String, Boolean> like, boolean success, ApiRequest request, JSONObject json) {
            if (success) {
                LikeStore.getInstance().removeLike(like.first);
            }
        }

        /**
         * Returns true for 404 and 409 so a like the server refuses is dropped instead of retried
         * on each sync.
         */
        private boolean removeLikeIfRejected(Pair<String, Boolean> like, int statusCode) {
            if (isConflictOrNotFound(statusCode)) {
                LikeStore.getInstance().removeLike(like.first);
                return true;
            }
            return false;
        }

        /**
         * Parses the likes into a list
         * @param array the json array
         * @return the list of likes
         */
        private List<EventItem.Like> parseLikes(JSONArray array) {
            // A like entry missing its name or attendee id is skipped with a warning; a null array
            // gives an empty list.
            final List<EventItem.Like> likes = new ArrayList<>();

            if (array == null) {
                return likes;
            }

            for (int i = 0; i < array.length(); ++i) {
                try {
                    final JSONObject json = array.getJSONObject(i);
                    final String name = json.getString("name");
                    final long attendeeId = json.getLong("attendee_id");
                    final EventItem.Like like = new EventItem.Like();
                    like.name = name;
                    like.attendeeId = attendeeId;
                    likes.add(like);
                } catch (JSONException ex) {
                    Logger.w(LOG_TAG, "Like comment invalid format");
                }
            }
            return likes;
        }

        private void uploadPendingMessages() {
            // Nothing is uploaded while the sync feature check is off; pending messages stay in
            // the store for a later run.
            if (!FeatureChecks.isSyncEnabled())
                return;

            final List<EventItem> pending = messageStore.getPendingMessages();
            for (int i = 0; i < pending.size(); ++i) {
                final EventItem item = pending.get(i);
                // A new PictureSyncer is made for each pending message and handles that one item's
                // upload.
                final PictureSyncer syncer = new PictureSyncer();
                syncer.setItem(item).syncItem();
            }
        }

        /**
         * May be called on the background scheduler after parsing or on the thread that delivered
         * the response.
         */
        public interface MessagesCallback {
            void onMessages(List<EventItem> messages);
        }
    }
