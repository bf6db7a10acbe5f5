package com.evnevia.gymtracker.legal

import android.content.Context
import com.evnevia.gymtracker.chat.ChatClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads queued terms acceptances to the backend. Runs under a single-flight
 * [lock] so concurrent flushes can't double-send. Records that [TermsQueue.flush]
 * reports as still left stay queued for the next flush.
 */
object TermsSync {

    private val lock = Mutex()

    suspend fun flush(context: Context) {
        // No session yet → keep pending records queued until the user logs in.
        if (ChatClient.token.value == null) return
        lock.withLock {
            val store = TermsStore(context)
            val pending = store.pending()
            if (pending.isEmpty()) return
            val left = TermsQueue.flush(pending) { p -> send(p) }
            // Only records absent from left are removed, so anything TermsQueue reports as left
            // stays queued for the next flush.
            store.removeSent(pending.filterNot { it in left })
        }
    }

    /** POST one acceptance. IO-bound. Missing session or transport failures → [TermsQueue.Outcome.Retry]. */
    private suspend fun send(p: TermsQueue.Pending): TermsQueue.Outcome = withContext(Dispatchers.IO) {
        // The token is read again because the session may have ended since the check in flush;
        // returning Retry keeps the record queued.
        val token = ChatClient.token.value ?: return@withContext TermsQueue.Outcome.Retry
        runCatching {
            val conn = (URL(ChatClient.apiUrl("https://backend.example/api/terms/accept")).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 8000
                readTimeout = 10000
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                setRequestProperty("Authorization", "Bearer $token")
            }
            try {
                // Kotlin's toByteArray() encodes as UTF-8, matching the Content-Type charset.
                conn.outputStream.use { it.write(TermsQueue.body(p).toByteArray()) }
                // Any thrown error, including a timeout, becomes Retry instead of failing the flush.
                TermsQueue.outcomeOf(conn.responseCode)
            } finally {
                runCatching { (conn.errorStream ?: conn.inputStream)?.close() }
                conn.disconnect()
            }
        }.getOrDefault(TermsQueue.Outcome.Retry)
    }
}
