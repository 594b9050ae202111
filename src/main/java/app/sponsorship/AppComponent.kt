package app.sponsorship

/**
 * A module's component, which the app registers and resets when what it keeps is outdated.
 */
interface AppComponent {
    fun reset()
}
