package com.evnevia.gymtracker.legal

/** Pure decision logic for the terms gate. */
object TermsAcceptance {
    /**
     * An acceptedAtMs of zero or below counts as not accepted.
     */
    data class Saved(val version: String, val acceptedAtMs: Long)

    /** Version of the terms the user currently has to accept. */
    const val TERMS_VERSION: String = "2026-11-22"

    // Re-accept required when:
    //  - nothing saved
    //  - saved version differs from current
    //  - acceptedAtMs invalid (not positive)
    fun needsAcceptance(saved: Saved?, current: String = TERMS_VERSION): Boolean =
        saved == null || saved.version != current || saved.acceptedAtMs <= 0L

    /**
     * nowMs is not checked; passing 0 or less yields a record that still needs acceptance.
     */
    fun accept(nowMs: Long, current: String = TERMS_VERSION): Saved =
        Saved(version = current, acceptedAtMs = nowMs)
}
