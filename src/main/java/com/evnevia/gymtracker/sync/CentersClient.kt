/*
 * Browses the gym-center catalog in narrowing steps: cities, then chains in a city, then centers
 * for a city and chain, then one center's full record. Every request is a GET with a 30-second
 * timeout. Bodies are JSON, and the parse functions turn malformed input into an empty list or
 * null rather than throwing. Non-Ok results pass through unchanged via the cast and map helpers.
 */
package com.evnevia.gymtracker.sync

import com.evnevia.gymtracker.data.db.GymCenterEntity
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Read-only browse of the shared gym-center catalog over [ExportClient]'s HTTP
 * transport; the pure `parse*`/[parseCenter] functions have no Android dependencies.
 */
object CentersClient {
    data class Item(val id: Long, val name: String, val address: String)

    /**
     * Yields an empty list when the body isn't JSON, the key is absent, or reading any entry
     * throws.
     */
    fun parseStrings(raw: String, key: String): List<String> = runCatching {
        JSONObject(raw).optJSONArray(key)?.let { arr -> (0 until arr.length()).map { arr.getString(it) } }
    }.getOrNull().orEmpty()

    fun parseItems(raw: String): List<Item> = runCatching {
        JSONObject(raw).optJSONArray("centers")?.let { arr ->
            (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.map {
                Item(it.optLong("id"), it.optString("name"), it.optString("address"))
            }
        }
    }.getOrNull().orEmpty()

    fun parseCenter(raw: String): GymCenterEntity? = runCatching {
        val o = JSONObject(raw)
        // A missing id defaults to 0, so a body like {"id":-3} or {} yields null.
        val id = o.optLong("id", 0L)
        if (id <= 0L) null else GymCenterEntity(
            id,
            o.optString("city"),
            o.optString("chain"),
            o.optString("name"),
            o.optString("address"),
            o.optString("postal_code"),
            o.optString("province"),
            o.optDouble("lat").takeUnless { it.isNaN() },
            o.optDouble("lon").takeUnless { it.isNaN() },
            o.optString("url"),
            // schedule is kept as the raw JSON string
            o.optJSONObject("schedule")?.toString().orEmpty(),
            o.optLong("updated_at"),
        )
    }.getOrNull()

    /** Shared GET with a 30 s timeout. */
    private suspend fun get(path: String): ApiResult<String> = ExportClient.call("GET", path, null, 30_000)

    /**
     * Form encoding turns a space into "+", so "New York" is sent as "New+York".
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    suspend fun cities(): ApiResult<List<String>> = get("/api/centers/cities").map { parseStrings(it, "cities") }

    suspend fun chains(city: String): ApiResult<List<String>> =
        get("/api/centers/chains?city=${enc(city)}").map { parseStrings(it, "chains") }

    suspend fun centers(city: String, chain: String): ApiResult<List<Item>> =
        get("/api/centers?city=${enc(city)}&chain=${enc(chain)}").map { parseItems(it) }

    /**
     * An Ok body that parseCenter rejects is reported as Failure(200).
     */
    suspend fun center(id: Long): ApiResult<GymCenterEntity> =
        get("/api/centers/$id").let { r ->
            if (r is ApiResult.Ok) parseCenter(r.value)
                ?.let { ApiResult.Ok(it) }
                ?: ApiResult.Failure(200)
            else r.cast<GymCenterEntity>()
        }

    /** Fetches the current user's roles for a center as the raw response body. */
    suspend fun rolesRaw(centerId: Long): ApiResult<String> = get("/api/me/roles?center_id=$centerId")

    /**
     * Only ever applied to results that are not Ok.
     */
    private fun <T> ApiResult<*>.cast(): ApiResult<T> = @Suppress("UNCHECKED_CAST") (this as ApiResult<T>)
    private fun <T> ApiResult<String>.map(f: (String) -> T): ApiResult<T> =
        if (this is ApiResult.Ok) ApiResult.Ok(f(value)) else cast()
}
