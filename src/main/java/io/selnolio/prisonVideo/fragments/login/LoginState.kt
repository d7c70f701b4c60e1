/*
 * Lists the three login states: logged out, checking and logged in.
 */
package io.selnolio.prisonVideo.fragments.login

enum class LoginState {
    LOGGED_OUT, CHECKING, LOGGED_IN
}
