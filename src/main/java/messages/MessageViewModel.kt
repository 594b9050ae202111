/*
 * Holds the inbox state of an MVI view model, backed by the inbox_message table. load fetches the
 * messages endpoint asynchronously, inserts what it receives, and then always rereads the table,
 * so stored messages still show when the fetch fails. markRead writes the read flag to the table
 * and to the in-memory state together.
 */
package messages

import app.api.ApiEndpoint
import app.services.EbApiRequest
import app.util.DateUtils
import com.pritelor.mvi.MviViewModel
import com.selbero.azimov.model.DatabaseHelper
import intents.MessageIntent
import org.json.JSONArray
import org.json.JSONException
import states.MessageEffect
import states.MessageState
import util.Logger
import java.util.Date

/**
 * The inbox: the event's messages from the platform, kept in the inbox_message table with
 * whether they were read here, newest first. It loads them when it is made and again on
 * Select(null); Select(position) marks that row's message read.
 */
class MessageViewModel : MviViewModel<MessageIntent, MessageState, MessageEffect>(
        MessageState(emptyList(), loading = true, failed = false)) {

    init {
        load()
    }

    override fun send(intent: MessageIntent) {
        when (intent) {
            is MessageIntent.Select -> intent.position?.let { markRead(it) } ?: load()
        }
    }

    private fun load() {
        // The !! relies on the initial state given to the superclass. The value is set directly
        // here, while the callback below uses postValue.
        mutableState.value = mutableState.value!!.copy(loading = true)
        EbApiRequest.create(ApiEndpoint.inbox_messages)
            .setGet()
            .setObjectCallback { success, _, json ->
                val messages = json?.optJSONArray("messages")
                // Counts as fetched only when the request succeeded and the reply holds a messages
                // array; a success without the array counts as failed.
                val fetched = success && messages != null
                if (fetched) {
                    store(messages!!)
                }
                // The table is reread after every fetch, so a failed fetch still lists the
                // messages stored earlier.
                val items = stored()
                mutableState.postValue(MessageState(items, loading = false, failed = !fetched))
                // The RefreshFailed effect is posted only when there are older messages on screen;
                // with an empty table, the failed flag in the state alone reports the failure.
                if (!fetched && items.isNotEmpty()) {
                    mutableEffect.postValue(MessageEffect.RefreshFailed)
                }
            }
            .enqueue()
    }

    /** Keeps the messages that the table does not have, unread. */
    private fun store(messages: JSONArray) {
        val db = DatabaseHelper.getDatabase()
        for (i in 0 until messages.length()) {
            try {
                val message = messages.getJSONObject(i)
                // An insert that conflicts with an existing row is skipped, which leaves that
                // row's read flag as it was. sent_time is stored as epoch milliseconds, and a
                // missing description becomes an empty string.
                db.execute("INSERT OR IGNORE INTO inbox_message (id, title, description, sent_time) VALUES (?, ?, ?, ?)",
                    message.getString("id"), message.getString("title"), message.optString("description"),
                    DateUtils.parse(message.getString("sent_time")).time)
            } catch (e: JSONException) {
                // A message without id, title or sent_time is logged and skipped; the other
                // messages are still stored.
                Logger.w("MessageViewModel", "message not read: " + e.message)
            }
        }
    }

    private fun stored(): List<MessageItem> {
        val items = ArrayList<MessageItem>()
        DatabaseHelper.getDatabase().rawQuery(
                "SELECT id, read, title, description, sent_time FROM inbox_message ORDER BY sent_time DESC").use {
            while (it.moveToNext()) {
                items.add(MessageItem(it.getString(0), it.getInt(1) == 1, it.getString(2), it.getString(3),
                    Date(it.getLong(4))))
            }
        }
        return items
    }

    private fun markRead(position: Int) {
        val state = mutableState.value!!
        // The position must index the current items; a position out of range throws.
        val item = state.items[position]
        // An already-read message needs neither the write nor a new state.
        if (!item.isRead) {
            DatabaseHelper.getDatabase().execute("UPDATE inbox_message SET read = 1 WHERE id = ?", item.id)
            // Replaces only the matching item by id and keeps the list's order.
            mutableState.value = state.copy(items = state.items.map { if (it.id == item.id) it.copy(isRead = true) else it })
        }
    }
}
