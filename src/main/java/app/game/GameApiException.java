package app.game;

/**
 * The game's service could not answer.
 */
public class GameApiException extends Exception {
}
