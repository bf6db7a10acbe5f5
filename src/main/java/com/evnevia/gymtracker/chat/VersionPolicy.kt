package com.evnevia.gymtracker.chat

import kotlin.math.max

/**
 * Lógica PURA del control de versión (sin Android) — testeable en JVM. Decide si la app
 * puede usarse según la respuesta del servidor y la deriva offline.
 *
 * Reglas:
 * - Respuesta del servidor OK: manda ella (blocked → bloqueo duro con mensaje; obsolete →
 *   entra igualmente con aviso; resto → uso libre). Se reinicia el contador offline.
 * - Sin conexión: solo se avisa tras ≥28 días sin llegar al servidor (aviso blando, uso libre);
 *   tras >35 días (≈5 semanas) bloqueo duro — sin conexión no se puede usar.
 * - Un bloqueo del servidor persiste hasta que un check vuelva a ok.
 */
object VersionPolicy {

    /** Respuesta parseada del endpoint, o null si falló la conexión. */
    data class Answer(
        val status: String,        // "current" | "obsolete" | "blocked"
        val allowed: Boolean,
        val message: String,
        val updateUrl: String,
        val minVersionCode: Int,
        val serverTime: Long,
    )

    data class Saved(
        val lastOkEpochMs: Long,
        val updateUrl: String = DEFAULT_UPDATE_URL,
        val blockedMessage: String? = null,   // si != null: bloqueo duro persistido
    )

    sealed interface Outcome {
        data object Ok : Outcome
        /** Bloqueo (duro). [offline] = impuesto por deriva sin conexión (se muestra "conecta"). */
        data class Blocked(val message: String, val updateUrl: String, val offline: Boolean) : Outcome
        data class SoftWarning(val daysOffline: Int) : Outcome
        data class Obsolete(val message: String, val updateUrl: String) : Outcome
    }

    /** ≈5 semanas sin llegar al servidor → bloqueo. */
    const val GRACE_DAYS = 35
    /** Tras 4 semanas sin llegar → aviso blando en cada arranque. */
    const val WARN_DAYS = 28
    /** No repetir el check más de cada 6 h. */
    const val RECHECK_MS = 6 * 60 * 60 * 1000L
    /** URL canónica de actualización. */
    const val DEFAULT_UPDATE_URL = "https://updates.example/app"
    /**
     * 86,400,000 ms; Long arithmetic avoids Int overflow when multiplied by day counts.
     */
    const val DAY_MS = 24 * 60 * 60 * 1000L

    /** Primera vez (nunca llegó al servidor): ancla el grace-period en "ahora". */
    fun initial(nowMs: Long, saved: Saved?): Saved = saved ?: Saved(lastOkEpochMs = nowMs)

    /** Días transcurridos sin llegar al servidor. */
    fun daysOffline(nowMs: Long, lastOkEpochMs: Long): Int =
        ((max(0L, nowMs - lastOkEpochMs)) / DAY_MS).toInt()

    /** Pliega una respuesta válida en el estado guardado. Si [answer]==null no cambia nada. */
    fun afterAnswer(nowMs: Long, saved: Saved, answer: Answer?): Saved {
        if (answer == null) return saved
        // A blank URL from the server keeps the previously saved one.
        val url = answer.updateUrl.ifBlank { saved.updateUrl }
        // Either a "blocked" status or allowed=false blocks, and lastOkEpochMs is left unchanged,
        // so the offline grace period keeps running while blocked.
        return if (answer.status == "blocked" || !answer.allowed) {
            // Bloqueo persiste; NO cuenta como "conexión ok" (el tiempo offline sigue contando).
            saved.copy(
                updateUrl = url,
                blockedMessage = answer.message.ifBlank { "Esta versión ya no está permitida: actualiza la app." },
            )
        } else {
            // Conexión sana → reinicia grace + limpia bloqueo previo.
            saved.copy(lastOkEpochMs = nowMs, updateUrl = url, blockedMessage = null)
        }
    }

    /** Decide qué hacer en el arranque a partir del estado guardado + respuesta + offline. */
    fun decide(nowMs: Long, saved: Saved, answer: Answer?): Outcome {
        // 1) Un bloqueo del servidor persiste.
        saved.blockedMessage?.let {
            // The persisted block wins over any answer. Pass the result of afterAnswer as saved,
            // so that a healthy answer clears the block before this check.
            return Outcome.Blocked(it, saved.updateUrl, offline = false)
        }
        // 2) Respuesta válida del servidor.
        if (answer != null) {
            if (answer.status == "obsolete") {
                // Uses the saved URL, which already holds the answer's URL once afterAnswer has
                // run, unless that URL was blank.
                return Outcome.Obsolete(answer.message, saved.updateUrl) // uso libre
            }
            return Outcome.Ok
        }
        // 3) Sin conexión → manda la deriva.
        val days = daysOffline(nowMs, saved.lastOkEpochMs)
        // Strictly greater, and days are floored: 35 days and 23 hours counts as 35 and is not
        // blocked; the block starts at a full 36 days.
        if (days > GRACE_DAYS) {
            return Outcome.Blocked(
                "Sin conexión hace más de 5 semanas: conecta y actualiza.",
                saved.updateUrl, offline = true,
            )
        }
        // 4) Sin conexión dentro del grace-period: solo se avisa tras 4 semanas sin conexión.
        if (days >= WARN_DAYS) {
            // Covers 28 to 35 whole days offline; below 28 no warning is shown.
            return Outcome.SoftWarning(days)
        }
        return Outcome.Ok
    }

    /** ¿Toca volver a consultar el endpoint? (también si el reloj retrocedió). */
    fun shouldCheck(nowMs: Long, lastAttemptMs: Long?): Boolean =
        lastAttemptMs == null || (nowMs - lastAttemptMs) > RECHECK_MS || nowMs < lastAttemptMs
}
