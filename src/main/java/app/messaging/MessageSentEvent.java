package app.messaging;

/**
 * Posted on the bus when the user sends a message to a session's live stream.
 */
public class MessageSentEvent {
}
