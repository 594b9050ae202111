/*
 * Runs one post through its whole life against the test API server: listing by hashtag, uploading
 * a locally saved post, liking and unliking, commenting and deleting. Local stores queue each
 * change and MessageService sends it in the background. The test therefore polls with await until
 * the matching pending queue empties, then fetches the server's view again.
 */
package com.selbero.azimov.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.model.EventItem;
import com.selbero.azimov.model.LikeStore;
import com.selbero.azimov.model.MessageItem;
import com.selbero.azimov.model.SharedPrefs;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rp.CommentStore;
import rp.MessageStore;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    /**
     * Completes a future from the fetchMessages callback so the caller blocks until the list
     * arrives.
     */
    private static List<EventItem> fetch(String hashtags) throws Exception {
        CompletableFuture<List<EventItem>> messages = new CompletableFuture<>();
        MessageService.getInstance().fetchMessages(messages::complete, hashtags, null);
        return messages.get();
    }

    /**
     * Settles pending work up to 500 times and stops early once the condition holds; it returns
     * quietly either way, so a timeout shows up in the assertions that follow.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            AppStart.settle();
        }
    }

    @Test
    public void postsAreListedPostedLikedRepliedToAndDeletedThroughThePlatform() throws Exception {
        // Sync and login are both started before a single settle, so they run together.
        AppServices.getInstance().sync(result -> { });
        AppServices.getInstance().login("grace@example.com", "compiler", result -> { });
        AppStart.settle();
        MessageStore store = new MessageStore();

        EventItem welcome = fetch("#Welcome").get(0);
        assertEquals(List.of("m1", 1, "Grace"), List.of(welcome.getUuid(), welcome.getLikeCount(), welcome.getSender().getString("first_name")));
        // A tag that matches no post gives an empty list.
        assertEquals(List.of(), fetch("other"));
        // Fetching the welcome tag also stores the first post's id under the welcome preference.
        assertEquals("m1", SharedPrefs.getInstance().getString("welcome", null));

        store.saveMessage(new EventItem("m2", null, 2L, new Date(), 0, 0, null, null, "See you at the keynote", null, null,
                false, List.of("keynote"), true, null), true, false);
        // Saving only queues the post, and schedulePendingUpload starts the upload that empties
        // the pending list.
        MessageService.getInstance().schedulePendingUpload();
        await(() -> store.getPendingMessages().isEmpty());
        assertEquals(List.of("m1", "m2"), fetch(null).stream().map(EventItem::getUuid).collect(Collectors.toList()));

        // Once the pending like is sent, the server's count for m1 rises from 1 to 2, and it falls
        // back to 1 after the unlike.
        LikeStore.getInstance().setLike("m1", true);
        await(() -> LikeStore.getInstance().getPendingLikes().isEmpty());
        assertEquals(2, fetch(null).get(0).getLikeCount());
        LikeStore.getInstance().setLike("m1", false);
        await(() -> LikeStore.getInstance().getPendingLikes().isEmpty());
        assertEquals(1, fetch(null).get(0).getLikeCount());

        EventItem thread = store.findEvent("m1");
        thread.addMessage(new MessageItem("c1", "Count me in", "allowed", "Grace", false, new Date(), false, "m1", true));
        // With the thread marked changed, its new comment is sent by queueCommentSync, and the
        // pending comment set empties.
        store.markChanged(thread, true, false);
        MessageService.getInstance().queueCommentSync();
        await(() -> new CommentStore().getPending().isEmpty());
        CompletableFuture<List<EventItem>> detail = new CompletableFuture<>();
        MessageService.getInstance().fetchMessageDetail("m1", detail::complete);
        assertEquals("Count me in", detail.get().get(0).getComments().get(0).getMessage());

        // Deletion is awaited by the local copy vanishing, after which the server lists only m1.
        store.deleteMessage("m2");
        await(() -> store.findEvent("m2") == null);
        assertNull(store.findEvent("m2"));
        assertEquals(List.of("m1"), fetch(null).stream().map(EventItem::getUuid).collect(Collectors.toList()));
    }
}
