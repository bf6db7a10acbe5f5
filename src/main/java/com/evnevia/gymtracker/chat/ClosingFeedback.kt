package com.evnevia.gymtracker.chat

/** Rating of a closing message: the reason kept with it and the queue of ratings to send. */
object ClosingFeedback {
    /** Longest reason kept with a rating. */
    const val MAX_REASON = 500

    /** One stored rating of a workout's closing, as read from the queue. */
    data class Pending(
        val workoutId: String,
        val closingId: Long?,
        val rating: String?,
        val reason: String?,
        val sent: Boolean,
    )

    /** The reason kept with a rating: only a "ko" carries one, trimmed to [MAX_REASON]. */
    fun cleanReason(rating: String, reason: String): String =
        if (rating == "ko") reason.trim().take(MAX_REASON) else ""

    /** Sends each unsent rating in order and returns those the server took (2xx). A failed or
     *  throwing send leaves its rating out, so it is tried again on the next flush. */
    suspend fun flush(pending: List<Pending>, send: suspend (Pending) -> Int?): List<Pending> =
        pending.filter { !it.sent }.filter { p ->
            val code = try { send(p) } catch (e: kotlinx.coroutines.CancellationException) { throw e } catch (e: Exception) { null }
            code != null && code in 200..299
        }
}
