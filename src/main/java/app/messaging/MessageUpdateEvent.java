package app.messaging;

/**
 * Posted on the bus when the social network's posts changed on the platform.
 */
public class MessageUpdateEvent {
}
