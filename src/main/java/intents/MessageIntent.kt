package intents

/**
 * What the inbox screen asks of its model.
 */
sealed class MessageIntent {

    /** The row at the position was opened, so its message is read; null loads the inbox again. */
    data class Select(val position: Int?) : MessageIntent()
}
