/*
 * StandIn.kt: the stand-in for GymTracker's outside services (assistant.example, backend.example,
 * updates.example, exports-api.example). One small HTTP server on loopback serves every path the
 * clients in chat/, legal/ and sync/ call; the app reaches it when the system property
 * `gymtracker.api` holds its address (ChatClient.apiUrl). State lives in memory; the centres come
 * from stand-in-data.json. Start it alone with main() (see README.md) or in-process with
 * StandIn.startForApp().
 */
package com.evnevia.gymtracker.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.SecureRandom
import java.text.Normalizer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

/** Version codes below [minVersionCode] are blocked, below [latestVersionCode] obsolete. */
class StandIn(
    @Volatile var minVersionCode: Int = 10,
    @Volatile var latestVersionCode: Int = 12,
    private val chatLimit: Int = 10,
    port: Int = 0,
) {
    private class Export(val id: String, val user: String, val at: Long, val raw: String, val count: Int, val first: Long?, val last: Long?)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val users = ConcurrentHashMap<String, String>()          // token → account
    private val quota = HashMap<String, Int>()                       // token → questions left
    private val exports = mutableListOf<Export>()
    private val closings = ConcurrentHashMap<Long, String>()         // closing_id → account
    private val terms = mutableListOf<JSONObject>()                  // acceptances received
    private val ratings = mutableListOf<JSONObject>()                // closing ratings received
    private val ids = AtomicLong(100)
    private val random = SecureRandom()
    private val data = JSONObject(
        StandIn::class.java.getResourceAsStream("/stand-in-data.json")!!.bufferedReader().readText()
    )

    val url: String get() = "http://127.0.0.1:${server.address.port}"
    fun ratings(): List<JSONObject> = synchronized(ratings) { ratings.toList() }

    fun start(): StandIn = apply {
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in").apply { isDaemon = true } }
        server.createContext("/") { x ->
            try { route(x) } catch (e: Exception) { reply(x, 500, JSONObject().put("error", e.toString())) }
        }
        server.start()
    }

    private fun route(x: HttpExchange) {
        val path = x.requestURI.rawPath.trimEnd('/')
        val post = x.requestMethod == "POST"
        when {
            path == "/app/login" -> login(x, post)
            path == "/api/version-check" && post -> versionCheck(x)
            !path.startsWith("/api/") -> page(x, 404, "Not found")
            else -> {
                val tok = x.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ").orEmpty()
                val user = users[tok] ?: return reply(x, 401, JSONObject().put("error", "Unknown or missing token: connect again."))
                api(x, path, post, tok, user)
            }
        }
    }

    private fun api(x: HttpExchange, path: String, post: Boolean, tok: String, user: String) {
        val q = query(x)
        when {
            path == "/api/quota" -> reply(x, 200, quotaOf(tok))
            path == "/api/chat" && post -> chat(x, tok)
            path == "/api/closing" && post -> closing(x, user)
            path == "/api/closing/feedback" && post -> feedback(x, user)
            path == "/api/terms/accept" && post -> acceptTerms(x, user)
            path == "/api/export" && post -> storeExport(x, user)
            path == "/api/exports" -> reply(x, 200, JSONObject().put("exports", JSONArray().apply {
                synchronized(exports) { exports.filter { it.user == user } }.forEach { put(summary(it)) }
            }))
            path.startsWith("/api/exports/") -> {
                val id = URLDecoder.decode(path.removePrefix("/api/exports/"), "UTF-8")
                val e = synchronized(exports) { exports.find { it.id == id && it.user == user } }
                if (e == null) reply(x, 404, JSONObject().put("error", "No export $id")) else send(x, 200, e.raw)
            }
            path == "/api/account/delete" && post -> {
                if (body(x)?.optBoolean("confirm") != true) return bad(x, "confirm must be true")
                val n = synchronized(exports) { exports.count { it.user == user }.also { exports.removeAll { e -> e.user == user } } }
                reply(x, 200, JSONObject().put("deleted_exports", n).put("retained", false))
            }
            path == "/api/centers/cities" ->
                reply(x, 200, JSONObject().put("cities", JSONArray(centers().map { it.getString("city") }.distinct().sorted())))
            path == "/api/centers/chains" -> {
                val city = q["city"] ?: return bad(x, "city is required")
                reply(x, 200, JSONObject().put("chains", JSONArray(centers().filter { it.getString("city") == city }
                    .map { it.getString("chain") }.distinct().sorted())))
            }
            path == "/api/centers" -> {
                val list = centers().filter { it.getString("city") == q["city"] && it.getString("chain") == q["chain"] }
                reply(x, 200, JSONObject().put("centers", JSONArray(list.map {
                    JSONObject().put("id", it.getLong("id")).put("name", it.getString("name")).put("address", it.getString("address"))
                })))
            }
            path.startsWith("/api/centers/") -> {
                val c = center(path.removePrefix("/api/centers/")) ?: return reply(x, 404, JSONObject().put("error", "No such centre"))
                reply(x, 200, JSONObject(c.toString()).apply { remove("managers") })
            }
            path == "/api/me/roles" -> {
                val c = center(q["center_id"] ?: return bad(x, "center_id is required"))
                    ?: return reply(x, 404, JSONObject().put("error", "No such centre"))
                val admins = data.getJSONArray("admins")
                reply(x, 200, JSONObject()
                    .put("admin", (0 until admins.length()).any { admins.getString(it) == user })
                    .put("center_manager", c.optJSONArray("managers")?.let { m -> (0 until m.length()).any { m.getString(it) == user } } == true))
            }
            else -> reply(x, 404, JSONObject().put("error", "No ${x.requestMethod} $path"))
        }
    }

    // The browser login: a form, then a redirect to the app's deep link with a new token.
    private fun login(x: HttpExchange, post: Boolean) {
        if (!post) return page(x, 200, "<form method=\"post\" action=\"/app/login\">Name <input name=\"user\">" +
            "<button>Connect GymTracker</button></form>")
        val user = form(x.requestBody.readBytes().toString(Charsets.UTF_8))["user"]?.trim().orEmpty()
        if (user.isEmpty()) return page(x, 400, "A name is needed to connect.")
        val tok = "gt_" + ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        users[tok] = user; synchronized(quota) { quota[tok] = chatLimit }
        val link = "gymtracker://chat-auth?token=$tok"
        x.responseHeaders.add("Location", link)
        page(x, 302, "<a href=\"$link\">Open GymTracker</a>")
    }

    private fun quotaOf(tok: String) = JSONObject().put("remaining", synchronized(quota) { quota[tok] ?: 0 }).put("limit", chatLimit)

    private fun chat(x: HttpExchange, tok: String) {
        val t0 = System.currentTimeMillis()
        val b = body(x) ?: return bad(x, "JSON body expected")
        val question = b.optString("question").trim()
        if (question.isEmpty()) return reply(x, 400, quotaOf(tok).put("error", "The question is empty."))
        val left = synchronized(quota) { quota[tok]?.takeIf { it > 0 }?.minus(1)?.also { quota[tok] = it } }
            ?: return reply(x, 429, quotaOf(tok).put("error", "No questions left: $chatLimit of $chatLimit used."))
        val machines = b.optString("machines").lines().map { l -> l.split("|").map { it.trim() } }.filter { it.size >= 5 }
        val words = question.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length >= 4 }
        val hits = machines.filter { m -> words.any { w -> "${m[1]} ${m[2]} ${m[3]}".lowercase().contains(w) } }
        // A centre named in the question (longest name first) whose phone is asked for, or that is to be called.
        val said = fold(question)
        val centre = centers().filter { said.contains(fold(it.getString("name"))) }.maxByOrNull { it.getString("name").length }
            ?.takeIf { said.split(Regex("[^\\p{L}\\p{N}]+")).any { it in setOf("phone", "telephone", "number", "call", "ring", "telefono", "llamar") } }
        val out = StringBuilder()
        val turns = b.optJSONArray("history")?.length() ?: 0
        if (turns > 0) out.append("Going on from our last ${n(turns, "message")}: ")
        out.append("you asked \"${question.take(80)}\".")
        when {
            centre != null -> out.append(" ${centre.getString("name")} (${centre.getString("address")}, ${centre.getString("city")}): " +
                "phone ${centre.getString("phone")}.")
            hits.isNotEmpty() -> hits.take(3).forEach { m -> out.append(" ${m[1]} (${m[2]}): ${advice(m[4])}") }
            machines.isNotEmpty() -> out.append(" None of your ${machines.size} machines matches it; you have " +
                machines.take(3).joinToString(", ") { it[1] } + ".")
            else -> out.append(" I see no machines from you yet.")
        }
        val session = b.optString("session").lines().filter { it.isNotBlank() }
        if (session.isNotEmpty()) {
            val sets = session.drop(1).sumOf { l -> l.substringAfter(": ").split("; ").count { it.isNotBlank() && it != "sin series" } }
            out.append(" Today (${session[0]}): ${n(session.size - 1, "exercise")} and ${n(sets, "set")} so far.")
        }
        val past = b.optString("history_14_days").lines().filter { it.isNotBlank() }
        out.append(if (past.isEmpty()) " No finished sessions in the period you share."
            else " Your history shows ${n(past.size, "session")}, the last on ${past.maxOf { it.substringBefore(" ") }}.")
        val r = JSONObject()
        if (centre != null) r.put("action", JSONObject().put("tel", "tel:" + centre.getString("phone").replace(" ", ""))
            .put("label", "Call ${centre.getString("name")}"))
        if (words.any { it in setOf("routine", "rutina", "plan") } && machines.isNotEmpty()) {
            val picks = hits.ifEmpty { machines }.take(4)
            r.put("routine", JSONArray(picks.map { m ->
                val (kg, reps) = lastSet(m[4])
                JSONObject().put("machine_id", m[0]).put("name", m[1]).put("series", 3)
                    .put("repeticiones", reps ?: 10).put("peso_kg", kg ?: JSONObject.NULL)
            }))
            out.append(" Here is a routine of ${n(picks.size, "exercise")}: ${picks.joinToString(", ") { it[1] }}.")
        }
        reply(x, 200, r.put("answer", out.toString()).put("model", "stand-in").put("guard", "")
            .put("ms", System.currentTimeMillis() - t0).put("remaining", left).put("limit", chatLimit))
    }

    private fun lastSet(s: String): Pair<Double?, Int?> =
        Regex("([0-9.]+) kg x ([0-9]+)").find(s)?.destructured?.let { (kg, r) -> kg.toDouble() to r.toInt() } ?: (null to null)

    private fun advice(last: String): String {
        val (kg, reps) = lastSet(last)
        return when {
            kg == null || reps == null -> "no sets logged yet; start light with 2 sets of 12."
            reps >= 12 -> "last $last; try ${kg(kg + 2.5)} kg for 8 to 10 reps."
            else -> "last $last; stay at ${kg(kg)} kg and aim for ${reps + 2} reps."
        }
    }

    private fun closing(x: HttpExchange, user: String) {
        val b = body(x) ?: return bad(x, "JSON body expected")
        val today = b.optJSONArray("today") ?: return bad(x, "today must be an array")
        val minutes = b.optInt("duration_min")
        val ex = objects(today)
        fun work(e: JSONObject) = objects(e.optJSONArray("sets") ?: JSONArray()).filter { !it.optBoolean("warmup") }
        fun best(e: JSONObject) = work(e).maxOfOrNull { it.optDouble("kg", 0.0) } ?: 0.0
        val sets = ex.sumOf { work(it).size }
        val volume = ex.sumOf { e -> work(e).sumOf { it.optDouble("kg", 0.0) * it.optInt("reps") } }
        val top = ex.maxByOrNull { best(it) }
        val good = if (sets == 0) "You kept at it for $minutes min today." else
            "Today: ${n(ex.size, "exercise")}, ${n(sets, "working set")} and ${volume.toInt()} kg moved in $minutes min" +
                (top?.let { "; heaviest was ${kg(best(it))} kg on ${it.optString("exercise")}." } ?: ".")
        val before = (objects(b.optJSONArray("prev1") ?: JSONArray()) + objects(b.optJSONArray("prev2") ?: JSONArray()))
            .groupBy { it.optString("code") }.mapValues { (_, l) -> l.maxOf { best(it) } }
        val ups = ex.filter { e -> before[e.optString("code")]?.let { best(e) > it } == true }
            .map { "${it.optString("exercise")} up from ${kg(before.getValue(it.optString("code")))} to ${kg(best(it))} kg" }
        val groups = ex.groupBy { it.optString("group", "general") }.mapValues { (_, l) -> l.sumOf { work(it).size } }
        val main = groups.maxByOrNull { it.value }
        val rest = JSONObject()
        ex.forEach { e ->
            val reps = work(e).map { it.optInt("reps") }.takeIf { it.isNotEmpty() }?.average() ?: return@forEach
            val (s, why) = when { reps <= 6 -> 180 to "heavy sets of about ${reps.toInt()} reps"; reps <= 12 -> 90 to "sets of about ${reps.toInt()} reps"; else -> 60 to "light sets of ${reps.toInt()} reps" }
            rest.put(e.optString("code"), JSONObject().put("seconds", s).put("why", why))
        }
        val id = ids.incrementAndGet().also { closings[it] = user }
        reply(x, 200, JSONObject().put("bueno_hoy", good)
            .put("progresion", ups.joinToString("; "))
            .put("curiosidad", if (main == null || main.value == 0) "No working sets were logged, only the time." else
                "Most of today's work went to ${main.key}: ${main.value} of $sets sets.")
            .put("animo", if (b.optBoolean("first_session")) "Your first session is logged: a good start." else
                "That makes ${n(b.optInt("sessions_total"), "session")}.")
            .put("descanso", if (groups.isEmpty()) "Rest well and come back soon." else
                "Give ${groups.keys.joinToString(", ")} about 48 hours before training them hard again.")
            .put("rest", rest).put("closing_id", id).put("kcal_vpt", (minutes * 6 + volume / 100).toInt()))
    }

    private fun feedback(x: HttpExchange, user: String) {
        val b = body(x) ?: return bad(x, "JSON body expected")
        if (closings[b.optLong("closing_id")] != user) return reply(x, 404, JSONObject().put("error", "No such closing"))
        if (b.optString("rating") !in setOf("ok", "ko")) return bad(x, "rating must be ok or ko")
        synchronized(ratings) { ratings += b.put("user", user) }
        reply(x, 200, JSONObject().put("ok", true))
    }

    private fun acceptTerms(x: HttpExchange, user: String) {
        val b = body(x) ?: return bad(x, "JSON body expected")
        if (b.optString("terms_version").isBlank() || b.opt("accepted_at") !is Number || b.optLong("accepted_at") <= 0 ||
            b.opt("app_version") !is String) return bad(x, "terms_version, accepted_at and app_version are required")
        synchronized(terms) { terms += b.put("user", user) }
        reply(x, 200, JSONObject().put("ok", true))
    }

    private fun versionCheck(x: HttpExchange) {
        val b = body(x) ?: return bad(x, "JSON body expected")
        val code = b.opt("version_code") as? Int ?: return bad(x, "version_code is required")
        val (status, message) = when {
            code < minVersionCode -> "blocked" to "Version ${b.optString("version_name")} is no longer allowed: update the app."
            code < latestVersionCode -> "obsolete" to "A newer version is available (code $latestVersionCode)."
            else -> "ok" to ""
        }
        reply(x, 200, JSONObject().put("status", status).put("allowed", status != "blocked").put("message", message)
            .put("min_version_code", minVersionCode).put("server_time", System.currentTimeMillis()))
    }

    private fun storeExport(x: HttpExchange, user: String) {
        val raw = x.requestBody.readBytes().toString(Charsets.UTF_8)
        val payload = runCatching { JSONObject(raw).getJSONObject("payload") }.getOrNull() ?: return bad(x, "payload object expected")
        val starts = objects(payload.optJSONArray("workout") ?: JSONArray())
            .filter { !it.isNull("id") && it.opt("started_at") is Number }.map { it.getLong("started_at") }
        val e = Export("exp-${ids.incrementAndGet()}", user, System.currentTimeMillis(), raw, starts.size, starts.minOrNull(), starts.maxOrNull())
        synchronized(exports) { exports += e }
        reply(x, 201, summary(e))
    }

    private fun summary(e: Export) = JSONObject().put("id", e.id).put("exported_at", e.at).put("session_count", e.count)
        .put("first_session_at", e.first ?: JSONObject.NULL).put("last_session_at", e.last ?: JSONObject.NULL).put("status", "recibida")

    private fun n(k: Int, word: String) = "$k $word" + if (k == 1) "" else "s"
    private fun fold(s: String) = Regex("\\p{M}+").replace(Normalizer.normalize(s, Normalizer.Form.NFD), "").lowercase()
    private fun kg(d: Double) = if (d % 1.0 == 0.0) d.toInt().toString() else d.toString()
    private fun centers() = objects(data.getJSONArray("centers"))
    private fun center(id: String) = centers().find { it.getLong("id").toString() == id }
    private fun objects(a: JSONArray) = (0 until a.length()).mapNotNull { a.optJSONObject(it) }
    private fun body(x: HttpExchange) = runCatching { JSONObject(x.requestBody.readBytes().toString(Charsets.UTF_8)) }.getOrNull()
    private fun query(x: HttpExchange) = form(x.requestURI.rawQuery ?: "")
    private fun form(s: String) = s.split("&").filter { "=" in it }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun bad(x: HttpExchange, why: String) = reply(x, 400, JSONObject().put("error", why))
    private fun reply(x: HttpExchange, code: Int, j: JSONObject) = send(x, code, j.toString())
    private fun page(x: HttpExchange, code: Int, html: String) =
        send(x, code, "<!doctype html><title>GymTracker stand-in</title><p>$html</p>", "text/html; charset=utf-8")

    private fun send(x: HttpExchange, code: Int, text: String, type: String = "application/json; charset=utf-8") {
        val bytes = text.toByteArray(Charsets.UTF_8)
        x.responseHeaders.add("Content-Type", type)
        x.sendResponseHeaders(code, bytes.size.toLong())
        x.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val PROPERTY = "gymtracker.api"
        @Volatile private var shared: StandIn? = null

        /** One stand-in per test class loader on a free loopback port, with the app pointed at it (sets [PROPERTY] at each
         *  call: Robolectric sandboxes load this class anew, and the property is the JVM's). */
        @JvmStatic @Synchronized
        fun startForApp(): StandIn = (shared ?: StandIn().start().also { shared = it })
            .also { System.setProperty(PROPERTY, it.url) }

        /** The browser's part of the login: posts [user] to the login page at [loginUrl], returns the deep link it opens. */
        @JvmStatic
        fun browserLogin(loginUrl: String, user: String): String {
            val c = URL(loginUrl).openConnection() as HttpURLConnection
            c.instanceFollowRedirects = false
            c.requestMethod = "POST"; c.doOutput = true
            c.outputStream.use { it.write("user=${URLEncoder.encode(user, "UTF-8")}".toByteArray()) }
            return c.getHeaderField("Location") ?: error("login page answered ${c.responseCode}")
        }

        /** Starts the stand-in alone: [--port N] [--min CODE] [--latest CODE] [--quota N]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val a = args.toList().chunked(2).associate { it[0].removePrefix("--") to it.getOrElse(1) { "" }.toInt() }
            val s = StandIn(a["min"] ?: 10, a["latest"] ?: 12, a["quota"] ?: 10, a["port"] ?: 8765).start()
            println("GymTracker stand-in on ${s.url}: run the app with -D$PROPERTY=${s.url}; log in at ${s.url}/app/login")
            Thread.currentThread().join()
        }
    }
}
