package display

/**
 * What a list shows as a row of its own.
 */
interface Displayable
