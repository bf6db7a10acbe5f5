/*
 * Checks TermsQueue without a network: flush sends queued entries in order through a suspend
 * callback, drops the ones sent or rejected and stops at the first that must be retried, keeping
 * it and everything after. enqueue skips an entry already queued, and encode and decode round-trip
 * the list.
 */
package com.evnevia.gymtracker.legal

import com.evnevia.gymtracker.legal.TermsQueue.Outcome
import com.evnevia.gymtracker.legal.TermsQueue.Pending
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class TermsQueueTest {
    private val a = Pending("v1", 1L, "0.9.3")
    private val b = Pending("v2", 2L, "0.9.3")
    private val c = Pending("v3", 3L, "0.9.3")

    @Test
    fun flushDropsSentAndRejectedAndStopsAtTheFirstRetry() = runBlocking {
        // 200 sends a, 400 drops b, and 503 on c ends the run with only c left.
        val codes = mapOf(a to 200, b to 400, c to 503)
        assertEquals(listOf(c), TermsQueue.flush(listOf(a, b, c)) { TermsQueue.outcomeOf(codes[it]) })
        val sent = mutableListOf<Pending>()
        // A retry on the very first entry stops the run at once, so nothing is dropped.
        val left = TermsQueue.flush(listOf(a, b, c)) { sent += it; if (it == a) Outcome.Retry else Outcome.Sent }
        assertEquals(listOf(a), sent)
        assertEquals(listOf(a, b, c), left)
        assertEquals(Outcome.Retry, TermsQueue.outcomeOf(null))
        assertEquals(Outcome.Retry, TermsQueue.outcomeOf(404))
    }

    @Test
    fun enqueueDedupsOnIdentityAndTheQueueSurvivesItsEncoding() {
        // The copy differs only in appVersion and still counts as already queued.
        val q = TermsQueue.enqueue(TermsQueue.enqueue(listOf(a), b), a.copy(appVersion = "1.0"))
        assertEquals(listOf(a, b), q)
        assertEquals(q, TermsQueue.decode(TermsQueue.encode(q)))
        assertEquals(emptyList<Pending>(), TermsQueue.decode("not json"))
    }
}
