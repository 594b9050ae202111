package app.game;

/**
 * The user may not use this part of the game.
 */
public class PermissionDeniedException extends GameApiException {
}
