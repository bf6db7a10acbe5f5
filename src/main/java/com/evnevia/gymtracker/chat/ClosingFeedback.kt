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

    /** A closing can be rated only when the server numbered it (closing_id > 0). */
    fun canRate(closingId: Long?): Boolean = closingId != null && closingId > 0

    /** The rating widget's state: the rating chosen (or stored), whether the ko reason form is
     *  open, and whether the thanks note shows (a stored rating counts as given). */
    data class UiState(val rating: String?, val koForm: Boolean = false, val thanks: Boolean = rating != null)

    fun onOk(ui: UiState): UiState = ui.copy(rating = "ok", koForm = false, thanks = true)

    /** KO opens the reason form; nothing is reported until the reason is sent. */
    fun onKoPressed(ui: UiState): UiState = ui.copy(rating = "ko", koForm = true, thanks = false)

    fun onKoSent(ui: UiState): UiState = ui.copy(rating = "ko", koForm = false, thanks = true)

    /** OK: reported at once with an empty reason. */
    fun okClick(ui: UiState, onRate: (String, String) -> Unit): UiState = onOk(ui).also { onRate("ok", "") }

    fun koClick(ui: UiState): UiState = onKoPressed(ui)

    /** The reason as typed, cut at [MAX_REASON]. */
    fun typed(text: String): String = text.take(MAX_REASON)

    /** Sends the ko rating with its cleaned reason. */
    fun sendClick(ui: UiState, reason: String, onRate: (String, String) -> Unit): UiState =
        onKoSent(ui).also { onRate("ko", cleanReason("ko", reason)) }
}
