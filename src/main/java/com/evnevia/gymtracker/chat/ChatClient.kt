package com.evnevia.gymtracker.chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Cliente del asistente: token del dispositivo, cupo de uso y llamadas al servidor
 * (chat, cierre de sesión y valoración del cierre).
 */
object ChatClient {
    const val SERVER = "https://assistant.example"
    const val LOGIN_URL = "$SERVER/app/login"
    const val CONTACT_URL = "$SERVER/contacto"
    fun suggestionUrl(version: String): String {
        val v = java.net.URLEncoder.encode(version, "UTF-8")
        val motivo = java.net.URLEncoder.encode("Sugerencia de mejora", "UTF-8").replace("+", "%20")
        return "$CONTACT_URL?v=$v&motivo=$motivo"
    }
    const val PRIVACY_URL = "$SERVER/privacidad"
    const val TERMS_URL = "$SERVER/condiciones"

    /** [url] with its scheme and host replaced by the `gymtracker.api` system property when it is
     *  set (one stand-in server for every API and the login page, see stubs/README.md). */
    fun apiUrl(url: String): String {
        val base = System.getProperty("gymtracker.api")?.takeIf { it.isNotBlank() } ?: return url
        val u = java.net.URI(url)
        return base.trimEnd('/') + u.rawPath + (u.rawQuery?.let { "?$it" } ?: "")
    }

    private const val PREFS = "gymtracker_chat"
    private const val KEY = "device_token"
    private const val KEY_OFFER = "assistant_offer_declined"
    private const val KEY_PENDING = "login_pending"

    val token = MutableStateFlow<String?>(null)
    /** Cupo restante según el servidor. null = desconocido. */
    val remaining = MutableStateFlow<Int?>(null)
    val limit = MutableStateFlow(10)

    fun load(ctx: Context) {
        token.value = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
    }

    fun save(ctx: Context, value: String?) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .apply { if (value == null) remove(KEY) else putString(KEY, value) }.apply()
        token.value = value
    }

    /** Borrado local total: toca CERO red. */
    fun clearAll(ctx: Context) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
        token.value = null
    }

    fun handleIntent(ctx: Context, intent: Intent?): Boolean {
        val u = intent?.data ?: return false
        if (u.scheme != "gymtracker" || u.host != "chat-auth") return false
        // Only a login that openLogin started takes a token, and only once.
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!prefs.getBoolean(KEY_PENDING, false)) return true
        u.getQueryParameter("token")?.takeIf { it.startsWith("gt_") && it.length > 20 }
            ?.let { prefs.edit().remove(KEY_PENDING).apply(); save(ctx, it) }
        return true
    }

    fun offerDeclined(ctx: Context): Boolean =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_OFFER, false)

    fun setOfferDeclined(ctx: Context, v: Boolean) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_OFFER, v).apply()
    }

    fun openLogin(ctx: Context) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PENDING, true).apply()
        ctx.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(apiUrl(LOGIN_URL))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** Acepta la oferta del asistente: abre el login en el navegador. */
    fun requestStart(ctx: Context) = openLogin(ctx)

    /** Rechaza la oferta del asistente: no se vuelve a ofrecer. */
    fun declineOffer(ctx: Context) = setOfferDeclined(ctx, true)

    /** Quota de [j] al state, sea cual sea el status de la respuesta. */
    private fun readQuota(j: JSONObject?) {
        if (j != null && j.has("remaining")) {
            remaining.value = j.optInt("remaining")
            limit.value = j.optInt("limit", 10)
        }
    }

    suspend fun refreshQuota() = withContext(Dispatchers.IO) {
        val tok = token.value ?: return@withContext
        runCatching {
            val c = (URL(apiUrl("$SERVER/api/quota")).openConnection() as HttpURLConnection).apply {
                connectTimeout = 8000; readTimeout = 8000
                setRequestProperty("Authorization", "Bearer $tok")
            }
            try {
                if (c.responseCode == 200) readQuota(JSONObject(c.inputStream.bufferedReader().use { it.readText() }))
            } finally { c.disconnect() }
        }
    }

    /** Respuesta del asistente; [unauthorized] indica que hay que volver a conectar. */
    data class Reply(
        val text: String?,
        val error: String?,
        val unauthorized: Boolean = false,
        val tel: String? = null,
        val telLabel: String? = null,
        val routine: List<RoutineItem> = emptyList(),
        val guard: String = "",
        val model: String = "",           // modelo que contestó
        val ms: Long = 0,                 // latencia
    )

    /** Una pregunta. [history] = turnos previos (rol → texto); se envían solo los últimos 20. */
    suspend fun ask(question: String, history: List<Pair<String, String>>,
                    data: ChatData, conversationId: String = "",
                    msgId: String = ""): Reply = withContext(Dispatchers.IO) {
        val tok = token.value ?: return@withContext Reply(null, "No estás conectado.", true)
        try {
            val body = JSONObject()
                .put("question", question)
                .put("machines", data.machines)
                .put("session", data.session)
                .put("history_14_days", data.history)
                .put("weight_kg", data.weightKg)
                .put("age", data.age ?: JSONObject.NULL)
                .put("sex", data.sex)
                .put("conversation_id", conversationId)
                .put("msg_id", msgId)
                .put("app_version", "0.9.3")
                .put("history", JSONArray().apply {
                    history.takeLast(20).forEach {
                        put(JSONObject().put("role", it.first).put("content", it.second))
                    }
                })
            val c = (URL(apiUrl("$SERVER/api/chat")).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"; connectTimeout = 8000; readTimeout = 26000; doOutput = true
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("Authorization", "Bearer $tok")
            }
            c.outputStream.use { it.write(body.toString().toByteArray()) }
            val s = if (c.responseCode in 200..299) c.inputStream else c.errorStream
            val raw = s?.bufferedReader()?.use { it.readText() }.orEmpty()
            val j = runCatching { JSONObject(raw) }.getOrNull()
            readQuota(j)   // siempre, también en respuestas de error
            when {
                c.responseCode == 401 -> Reply(null, "La conexión ha caducado o se ha revocado.", true)
                c.responseCode !in 200..299 || j == null || j.optString("answer").isBlank() ->
                    Reply(null, j?.optString("error")?.takeIf { it.isNotBlank() } ?: "Error ${c.responseCode}")
                else -> {
                    val act = j.optJSONObject("action")
                    Reply(j.getString("answer"), null,
                        tel = act?.optString("tel"), telLabel = act?.optString("label"),
                        routine = RoutineItem.listFrom(j.optJSONArray("routine")),
                        guard = j.optString("guard"),
                        model = j.optString("model"),
                        ms = j.optLong("ms"))
                }
            }.also { c.disconnect() }
        } catch (e: Exception) {
            Reply(null, "Sin conexión con el asistente.")
        }
    }

    /** Descanso sugerido por el servidor: segundos y motivo. Solo las claves con "seconds" > 0. */
    data class RestAdvice(val seconds: Int, val why: String)

    fun parseRest(j: JSONObject?): Map<String, RestAdvice> {
        val rest = j?.optJSONObject("rest") ?: return emptyMap()
        return rest.keys().asSequence().mapNotNull { k ->
            val r = rest.optJSONObject(k) ?: return@mapNotNull null
            val s = r.optInt("seconds", 0)
            if (s > 0) k to RestAdvice(s, r.optString("why")) else null
        }.toMap()
    }

    /** POST JSON autenticado contra [path] del servidor. */
    private fun postJson(path: String, tok: String, readTimeoutMs: Int): HttpURLConnection =
        (URL(apiUrl("$SERVER$path")).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"; connectTimeout = 8000; readTimeout = readTimeoutMs; doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Authorization", "Bearer $tok")
        }

    /** Lo que el cierre de sesión enseña. */
    data class Closing(val good: String, val progress: String?, val curiosity: String,
                       val cheer: String, val rest: String,
                       val restTimes: Map<String, RestAdvice> = emptyMap(),
                       val closingId: Long? = null,
                       val rating: String? = null,
                       val ratingReason: String? = null,
                       val kcalVpt: Int? = null)
    @Volatile var lastClosingError: String = ""   // por qué no salió el cierre (para diagnosticar)

    /** Pide el cierre al servidor; null sin token, con status no 2xx o ante cualquier fallo. */
    suspend fun closing(body: JSONObject): Closing? = withContext(Dispatchers.IO) {
        lastClosingError = ""
        val tok = token.value ?: run { lastClosingError = "no conectado"; return@withContext null }
        try {
            val c = postJson("/api/closing", tok, 35000)
            c.outputStream.use { it.write(body.toString().toByteArray()) }
            if (c.responseCode !in 200..299) { lastClosingError = "servidor ${c.responseCode}"; c.disconnect(); return@withContext null }
            val j = JSONObject(c.inputStream.bufferedReader().use { it.readText() }).also { c.disconnect() }
            val good = j.getString("bueno_hoy")
            val prog = j.optString("progresion").let { if (it.isBlank() || it == "null") null else it }
            val curi = j.getString("curiosidad"); val cheer = j.getString("animo")
            val rest = j.getString("descanso")
            Closing(good, prog, curi, cheer, rest, parseRest(j),
                closingId = j.optLong("closing_id", 0).takeIf { it > 0 },
                kcalVpt = j.optInt("kcal_vpt", 0).takeIf { it in 20..3500 })
        } catch (e: Throwable) { lastClosingError = "${e.javaClass.simpleName} ${e.message ?: ""}".trim().take(80); null }
    }

    /** Envía la valoración de un cierre por su closing_id. Devuelve el status HTTP, o null
     *  sin token o ante cualquier fallo. [reason] solo se envía si no está en blanco. */
    suspend fun sendFeedback(closingId: Long, rating: String, reason: String): Int? =
        withContext(Dispatchers.IO) {
            val tok = token.value ?: return@withContext null
            runCatching {
                val c = postJson("/api/closing/feedback", tok, 15000)
                c.outputStream.use {
                    val b = JSONObject().put("closing_id", closingId).put("rating", rating)
                    if (reason.isNotBlank()) b.put("reason", reason)
                    it.write(b.toString().toByteArray())
                }
                val code = c.responseCode; runCatching { c.inputStream.close() }; runCatching { c.errorStream?.close() }
                code
            }.getOrNull()
        }
}
