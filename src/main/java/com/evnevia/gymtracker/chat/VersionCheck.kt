package com.evnevia.gymtracker.chat

import android.content.Context
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Process-lifetime version manager. [outcome] holds the current decision; it is
 * published from the saved state first and refreshed after a server answer.
 */
object VersionCheck {
    private const val PREFS = "gymtracker_version"

    // Time of the last network attempt in this process.
    @Volatile
    private var lastAttempt: Long? = null

    // Set once the user acknowledged the soft warning; it stays hidden for the
    // rest of the process.
    @Volatile
    private var softShown = false

    val outcome = MutableStateFlow<VersionPolicy.Outcome>(VersionPolicy.Outcome.Ok)

    /** Publishes the saved decision, then asks the server when a check is due. */
    suspend fun checkIfDue(context: Context, userId: String?) {
        val now = System.currentTimeMillis()
        val saved = load(context, now)
        var r = VersionPolicy.decide(now, saved, null)
        // Once acknowledged, a soft warning is replaced by Ok for the rest of the process, even
        // when the saved state still yields it.
        if (r is VersionPolicy.Outcome.SoftWarning && softShown) r = VersionPolicy.Outcome.Ok
        outcome.value = r
        if (!VersionPolicy.shouldCheck(now, lastAttempt)) return
        // This is recorded before the request, so a failed or null answer still counts as an
        // attempt and is not retried until shouldCheck allows it.
        lastAttempt = now

        val answer = request(userId)
        // State is read again rather than reusing saved, so the update starts from whatever is
        // stored after the request returns.
        val updated = VersionPolicy.afterAnswer(now, load(context, now), answer)
        store(context, updated)
        val final = VersionPolicy.decide(now, updated, answer)
        outcome.value = if (final is VersionPolicy.Outcome.SoftWarning && softShown) {
            VersionPolicy.Outcome.Ok
        } else {
            final
        }
    }

    fun softAcknowledged() {
        softShown = true
        outcome.value = VersionPolicy.Outcome.Ok
    }

    /** Dismissing the obsolete notice just hides it. */
    fun obsoleteDismissed() {
        // No flag is kept here, so the next checkIfDue can publish the obsolete notice again.
        outcome.value = VersionPolicy.Outcome.Ok
    }

    private fun load(context: Context, now: Long): VersionPolicy.Saved {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The presence of lastOk marks saved state; without it, initial builds the first state
        // from now.
        val existing = if (p.contains("lastOk")) {
            VersionPolicy.Saved(
                p.getLong("lastOk", now),
                p.getString("url", "https://updates.example/app") ?: "https://updates.example/app",
                p.getString("blocked", null),
            )
        } else {
            null
        }
        val initialized = VersionPolicy.initial(now, existing)
        // Persist the initial state on first run.
        if (existing == null) store(context, initialized)
        return initialized
    }

    private fun store(context: Context, s: VersionPolicy.Saved) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putLong("lastOk", s.lastOkEpochMs)
            .putString("url", s.updateUrl)
            .putString("blocked", s.blockedMessage)
            .apply()
    }

    // Any failure or non-2xx response yields null. The Authorization header is
    // only sent when a token is present.
    internal suspend fun request(userId: String?): VersionPolicy.Answer? = withContext(Dispatchers.IO) {
        try {
            val url = URL(ChatClient.apiUrl("https://updates.example/api/version-check"))
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = 8000
            conn.readTimeout = 10000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            ChatClient.token.value?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
            val body = JSONObject()
                .put("user_id", userId ?: "")
                .put("version_name", "0.9.3")
                .put("version_code", 12)
                .put("device", Build.MODEL ?: "")
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            // Reading the status sends the body written above; any code outside 200..299 gives
            // null without parsing.
            if (conn.responseCode !in 200..299) return@withContext null
            val json = JSONObject(conn.inputStream.bufferedReader(Charsets.UTF_8).readText())
            parse(json)
        } catch (_: Throwable) {
            null // any transport or parse failure yields null
        }
    }

    fun parse(j: JSONObject): VersionPolicy.Answer? {
        val status = j.optString("status")
        // A missing status reads as "" and, like any unknown value, makes the whole answer null.
        if (status !in setOf("ok", "obsolete", "blocked")) return null
        // When allowed is absent, it is false only for "blocked".
        return VersionPolicy.Answer(
            status = status,
            allowed = j.optBoolean("allowed", status != "blocked"),
            message = j.optString("message"),
            updateUrl = j.optString("update_url"),
            minVersionCode = j.optInt("min_version_code", 0),
            serverTime = j.optLong("server_time", 0L),
        )
    }
}
