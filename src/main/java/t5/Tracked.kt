package t5

/**
 * A screen whose views the app's analytics count.
 */
interface Tracked
