/*
 * A session is loading, signed out, or signed in with a user id.
 */
package com.evnevia.gymtracker.ui

sealed interface SessionState {
    data object Loading : SessionState
    data object SignedOut : SessionState
    data class SignedIn(val userId: String) : SessionState
}
