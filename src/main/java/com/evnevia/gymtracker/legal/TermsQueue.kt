package com.evnevia.gymtracker.legal

import org.json.JSONArray
import org.json.JSONObject

/** Pure reducers for the outbound "terms accepted" queue. Persistence is
 *  TermsStore, HTTP is send. */
object TermsQueue {
    /** One acceptance to report. */
    data class Pending(
        val version: String,
        val acceptedAtMs: Long,
        val appVersion: String,
    )

    /** POST disposition: 2xx = reported; 400 = server refused the body
     *  -> drop; anything else (including null = network error) = Retry
     *  (kept, blocks the items behind it). */
    enum class Outcome { Sent, Rejected, Retry }

    /** Dedup on identity (version, acceptedAtMs). */
    fun enqueue(queue: List<Pending>, p: Pending): List<Pending> =
        if (queue.any { it.version == p.version && it.acceptedAtMs == p.acceptedAtMs }) {
            // appVersion is not part of the identity, so a repeat that differs only in appVersion
            // is dropped.
            queue
        } else queue + p

    /** Strictly FIFO: stop at the first Retry (oldest stays, newer ones
     *  behind it wait). Returns the remaining queue. */
    suspend fun flush(queue: List<Pending>, send: suspend (Pending) -> Outcome): List<Pending> {
        // Iterate the input and remove from a copy, so the list being looped over never changes.
        val remaining = queue.toMutableList()
        for (item in queue) {
            when (send(item)) {
                // Items after the first Retry are not sent in this pass.
                Outcome.Retry -> break
                Outcome.Sent, Outcome.Rejected -> remaining.remove(item)
            }
        }
        return remaining
    }

    /** Wire body of the report. */
    fun body(p: Pending): String =
        JSONObject()
            .put("terms_version", p.version)
            .put("accepted_at", p.acceptedAtMs)
            .put("app_version", p.appVersion)
            .toString()

    /** null = transport error/timeout => treat like Retry. */
    fun outcomeOf(httpCode: Int?): Outcome = when {
        httpCode == null -> Outcome.Retry
        httpCode in 200..299 -> Outcome.Sent
        // Only exactly 400 drops the item; other 4xx and 5xx codes keep it.
        httpCode == 400 -> Outcome.Rejected
        else -> Outcome.Retry
    }

    /** JSON-array persistence form for one SharedPreferences string key
     *  (short-key objects). [decode] falls back to empty on any error. */
    fun encode(queue: List<Pending>): String {
        val a = JSONArray()
        queue.forEach {
            val o = JSONObject()
                .put("v", it.version)
                .put("t", it.acceptedAtMs)
                .put("a", it.appVersion)
            a.put(o)
        }
        return a.toString()
    }

    fun decode(raw: String?): List<Pending> {
        if (raw == null) return emptyList()
        return try {
            val a = JSONArray(raw)
            (0 until a.length()).mapNotNull { i ->
                val o = a.optJSONObject(i) ?: return@mapNotNull null
                // optString yields an empty string for a missing key, so entries without a version
                // are skipped.
                val v = o.optString("v").takeIf { it.isNotBlank() } ?: return@mapNotNull null
                val p = Pending(
                    version = v,
                    acceptedAtMs = o.optLong("t"),
                    appVersion = o.optString("a"),
                )
                // optLong gives 0 for a missing "t", so such entries are dropped, matching the
                // needsAcceptance rule.
                if (p.acceptedAtMs <= 0L) null else p
            }
        } catch (_: Throwable) {
            emptyList()
        }
    }
}
