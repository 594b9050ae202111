/*
 * Authentication stages, from not authenticated through requested and authenticating to
 * authenticated.
 */
package app.schedule

enum class LoginState {
    NOT_AUTHENTICATED,
    REQUESTED,
    AUTHENTICATING,
    AUTHENTICATED
}
