package rb

/**
 * What the user does on a screen, as the screen's store receives it.
 */
interface MviIntent
