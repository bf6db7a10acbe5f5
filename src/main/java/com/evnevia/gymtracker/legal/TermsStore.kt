package com.evnevia.gymtracker.legal

import android.content.Context
import android.content.SharedPreferences

/** Plain shared-prefs store for the acceptance record (a version + a
 *  timestamp) and the queue of not-yet-reported acceptances. */
class TermsStore(private val context: Context) {
    private val prefs: SharedPreferences
        get() = context.getSharedPreferences("gymtracker_terms", Context.MODE_PRIVATE)

    fun load(): TermsAcceptance.Saved? {
        // A missing timestamp reads as 0, which needsAcceptance treats as not accepted.
        val v = prefs.getString(KEY_VERSION, null) ?: return null
        return TermsAcceptance.Saved(v, prefs.getLong(KEY_ACCEPTED_AT, 0L))
    }

    fun needsAcceptance(): Boolean = TermsAcceptance.needsAcceptance(load())

    /** The queued (not-yet-reported) acceptances, oldest first. */
    fun pending(): List<TermsQueue.Pending> =
        TermsQueue.decode(prefs.getString(KEY_PENDING, null))

    /** Persist acceptance and enqueue the server report in one
     *  synchronous `commit()`. */
    fun accept(
        nowMs: Long = System.currentTimeMillis(),
        appVersion: String = "0.9.3",
    ) {
        // The record and the queued report share version and timestamp, so both carry the same
        // identity.
        val saved = TermsAcceptance.accept(nowMs)
        val queue = TermsQueue.enqueue(
            pending(),
            TermsQueue.Pending(saved.version, saved.acceptedAtMs, appVersion),
        )
        // One commit writes all three keys together, so the record is never stored without its
        // queued report.
        prefs.edit()
            .putString(KEY_VERSION, saved.version)
            .putLong(KEY_ACCEPTED_AT, saved.acceptedAtMs)
            .putString(KEY_PENDING, TermsQueue.encode(queue))
            .commit()
    }

    /** Drop the given items from the stored queue. Re-reads the stored
     *  queue and filters by identity, so items enqueued in the meantime
     *  are kept. */
    fun removeSent(sent: List<TermsQueue.Pending>) {
        // Matching uses full data-class equality, appVersion included.
        val remaining = pending().filterNot { it in sent }
        prefs.edit().putString(KEY_PENDING, TermsQueue.encode(remaining)).commit()
    }

    companion object {
        /**
         * These names are the stored keys; renaming one loses the saved value.
         */
        private const val KEY_VERSION = "version"
        private const val KEY_ACCEPTED_AT = "accepted_at"
        private const val KEY_PENDING = "pending"
    }
}
