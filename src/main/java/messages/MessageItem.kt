package messages

import java.util.Date

/**
 * A message of the inbox: the event's messages to the attendees, read or not on this device.
 */
data class MessageItem(
    val id: String,
    val isRead: Boolean,
    val title: String,
    val description: String,
    val sentTime: Date)
