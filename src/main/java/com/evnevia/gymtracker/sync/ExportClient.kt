/*
 * Talks to an exports HTTP API to upload a workout payload, list earlier exports, fetch one back
 * and ask for account deletion. Every network method goes through call, which reads the bearer
 * token from ChatClient, runs on the IO dispatcher and turns the HTTP status into an ApiResult.
 * Each public method then parses an Ok body with the pure parse helpers and passes every other
 * result on unchanged through asError. The parse helpers never touch the network, so they can be
 * run on raw strings alone.
 */
package com.evnevia.gymtracker.sync

import com.evnevia.gymtracker.chat.ChatClient
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Instant
import java.time.OffsetDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object ExportClient {

    private const val BASE_URL = "https://exports-api.example"

    /** Epoch seconds or ms, digit strings, or ISO-8601 timestamps; null otherwise */
    fun parseDate(v: Any?): Long? {
        // Numbers from 1 to 99,999,999,999 count as seconds and are scaled, so 1000 becomes
        // 1,000,000 ms; larger values are kept as milliseconds, and zero or negative values end as
        // null.
        return when (v) {
            is Number -> v.toLong().let { n -> if (n in 1..99_999_999_999L) n * 1000 else n }.takeIf { it > 0 }
            is String -> {
                val t = v.trim()
                // A digit string is parsed as a Long and sent back through this method, so "1000"
                // takes the same seconds rule as a number; offset timestamps are tried before
                // plain instants.
                t.toLongOrNull()?.let { parseDate(it) }
                    ?: runCatching { OffsetDateTime.parse(t).toInstant().toEpochMilli() }.getOrNull()
                    ?: runCatching { Instant.parse(t).toEpochMilli() }.getOrNull()
            }
            else -> null
        }
    }

    /** Parse GET /api/exports body (a bare array or {"exports"/"items":[...]}), newest first. Throws on malformed JSON. */
    fun parseList(raw: String): List<ExportSummary> {
        val t = raw.trim()
        // Anything not starting with "[" must be an object; an object with neither key gives an
        // empty list instead of failing.
        val arr = if (t.startsWith("[")) JSONArray(t) else JSONObject(t).let {
            it.optJSONArray("exports") ?: it.optJSONArray("items") ?: JSONArray()
        }
        val out = (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            // JSON null turns into the text "null" under toString, so it is rejected along with
            // blank ids, and that entry is skipped.
            val id = o.opt("id")?.toString()?.takeIf { it.isNotBlank() && it != "null" }
                ?: return@mapNotNull null
            ExportSummary(
                id = id,
                exportedAtMs = parseDate(o.opt("exported_at")),
                sessionCount = o.optInt("session_count"),
                firstSessionMs = parseDate(o.opt("first_session_at")),
                lastSessionMs = parseDate(o.opt("last_session_at")),
                status = o.optString("status"),
            )
        }
        // Entries without a parsed export time sort as 0 and end up last.
        return out.sortedByDescending { it.exportedAtMs ?: 0L }
    }

    /** Parse GET /api/exports/{id} envelope → parsed payload tables; null if no payload or malformed */
    fun parsePayload(raw: String): Map<String, List<Map<String, Any?>>>? {
        // Any failure, including one inside ExportJson.fromJson, gives null rather than an
        // exception.
        return try {
            JSONObject(raw).optJSONObject("payload")?.let { ExportJson.fromJson(it) }
        } catch (e: Throwable) { null }
    }

    fun detailOf(raw: String): String = try {
        // A missing detail field or a body that is not JSON gives an empty string.
        JSONObject(raw).opt("detail")?.toString() ?: ""
    } catch (e: Throwable) { "" }

    // Bearer-authenticated HTTP call; maps the status code to an ApiResult.
    internal suspend fun call(method: String, path: String, body: String?, readTimeoutMs: Int): ApiResult<String> =
        withContext(Dispatchers.IO) {
            // With no token the request is never sent.
            val token = ChatClient.token.value ?: return@withContext ApiResult.Unauthorized
            var c: HttpURLConnection? = null
            try {
                c = URL(ChatClient.apiUrl("$BASE_URL$path")).openConnection() as HttpURLConnection
                c.requestMethod = method
                c.connectTimeout = 8000
                c.readTimeout = readTimeoutMs
                c.setRequestProperty("Authorization", "Bearer $token")
                c.setRequestProperty("Accept", "application/json")
                // doOutput and the content type must be set before the output stream is opened,
                // because opening it connects and fixes the headers.
                if (body != null) {
                    c.doOutput = true
                    c.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                }
                if (body != null) {
                    c.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                }
                // The body is written before responseCode is read, since reading the code ends the
                // request.
                val code = c.responseCode
                // Non-2xx bodies come from errorStream, which can be null; that case reads as an
                // empty string.
                val stream = if (code in 200..299) c.inputStream else c.errorStream
                val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
                when {
                    code in 200..299 -> ApiResult.Ok(text)
                    code == 401 -> ApiResult.Unauthorized
                    code == 404 -> ApiResult.NotFound
                    code == 409 -> ApiResult.Conflict(detailOf(text))
                    else -> ApiResult.Failure(code)
                }
            } catch (e: Exception) {
                // Null tells a network or timeout failure apart from an HTTP status code.
                ApiResult.Failure(null) // network
            } finally {
                c?.disconnect()
            }
        }

    fun exportBody(appVersion: String, roomVersion: Int, payload: Map<String, List<Map<String, Any?>>>): String =
        JSONObject()
            .put("app_version", appVersion)
            .put("room_version", roomVersion)
            .put("payload", ExportJson.toJson(payload))
            .toString()

    /**
     * The long read timeout leaves room for the server to take in a large upload.
     */
    suspend fun sendExport(appVersion: String, roomVersion: Int, payload: Map<String, List<Map<String, Any?>>>): ApiResult<Unit> =
        when (val r = call("POST", "/api/export", exportBody(appVersion, roomVersion, payload), 120_000)) {
            is ApiResult.Ok -> ApiResult.Ok(Unit)
            else -> asError(r)
        }

    /**
     * A 2xx body that fails to parse is reported as Failure(200).
     */
    suspend fun list(): ApiResult<List<ExportSummary>> =
        when (val r = call("GET", "/api/exports", null, 30_000)) {
            is ApiResult.Ok -> runCatching<ApiResult<List<ExportSummary>>> { ApiResult.Ok(parseList(r.value)) }
                .getOrElse { ApiResult.Failure(200) }
            else -> asError(r)
        }

    suspend fun fetch(id: String): ApiResult<Map<String, List<Map<String, Any?>>>> =
        when (val r = call("GET", "/api/exports/${URLEncoder.encode(id, "UTF-8")}", null, 120_000)) {
            is ApiResult.Ok -> parsePayload(r.value)?.let { ApiResult.Ok(it) } ?: ApiResult.Failure(200)
            else -> asError(r)
        }

    fun parseRetained(raw: String): Boolean = try {
        // A missing field or a malformed body both count as not retained.
        JSONObject(raw).optBoolean("retained", false)
    } catch (e: Throwable) { false }

    suspend fun deleteAccount(): ApiResult<Boolean> =
        when (val r = call("POST", "/api/account/delete", JSONObject().put("confirm", true).toString(), 30_000)) {
            is ApiResult.Ok -> ApiResult.Ok(parseRetained(r.value))
            else -> asError(r)
        }

    // Non-Ok results carry no value, so they can be re-typed as-is.
    @Suppress("UNCHECKED_CAST")
    private fun <T> asError(r: ApiResult<*>): ApiResult<T> = r as ApiResult<T>
}
