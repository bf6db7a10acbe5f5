package com.evnevia.gymtracker.sync

import android.content.Context
import android.content.SharedPreferences
import com.evnevia.gymtracker.ui.RestAlarm
import com.evnevia.gymtracker.ui.TextSize
import com.evnevia.gymtracker.ui.UserSettings

/**
 * Exporta e importa las preferencias locales del usuario (ajustes generales,
 * tamaño de texto, descanso y horarios de cierre) como filas clave/valor.
 *
 * Cada entrada de un archivo SharedPreferences se guarda con el prefijo
 * «<archivo>|» para conservar de qué archivo local viene. Las claves del
 * archivo por usuario llevan además el id del usuario como prefijo.
 */
object SettingsExport {

    // Archivo cuyas claves llevan el id del usuario como prefijo.
    private const val USER_PREFIX_FILE = "gymtracker_rest_user"
    val FILES = listOf(
        "gymtracker_settings",        // ajustes generales
        "gymtracker_text_size",       // tamaño de texto
        "gymtracker_rest",            // cronómetro de descanso (global)
        USER_PREFIX_FILE,             // claves por usuario («<userId>|<clave>»)
        "gymtracker_closing_times",   // horarios de cierre
    )

    /** Codifica un valor primitivo como string prefijado por su tipo, o null si no se sube. */
    fun encode(v: Any?): String? = when (v) {
        is Boolean -> "b:$v"
        is Int -> "i:$v"
        is Long -> "l:$v"
        is Float -> "f:$v"
        is String -> "s:$v"
        else -> null // sets/colecciones no se migran
    }

    /** Escribe la versión con tipo «enc» bajo «key». Devuelve true si se escribió. */
    fun put(e: SharedPreferences.Editor, key: String, enc: String): Boolean {
        // With no ':' both parts are empty, so the value falls to the else branch and nothing is
        // written.
        val t = enc.substringBefore(':', "")
        // Only the first ':' splits, so "s:10:30" stores the string "10:30".
        val v = enc.substringAfter(':', "")
        return when (t) {
            "b" -> v.toBooleanStrictOrNull()?.let { e.putBoolean(key, it); true } ?: false
            "i" -> v.toIntOrNull()?.let { e.putInt(key, it); true } ?: false
            "l" -> v.toLongOrNull()?.let { e.putLong(key, it); true } ?: false
            "f" -> v.toFloatOrNull()?.let { e.putFloat(key, it); true } ?: false
            "s" -> { e.putString(key, v); true }
            else -> false
        }
    }

    /** Instantánea sincronizable de todos los archivos. */
    fun collect(c: Context, userId: String): List<Map<String, Any?>> =
        FILES.flatMap { file ->
            c.getSharedPreferences(file, Context.MODE_PRIVATE).all.mapNotNull { (k, v) ->
                // Del archivo por usuario solo se incluyen las claves del usuario indicado.
                if (file == USER_PREFIX_FILE && !k.startsWith("$userId|")) return@mapNotNull null
                // Keys from the per-user file become e.g. "gymtracker_rest_user|u1|timer", keeping
                // the original user id.
                encode(v)?.let { mapOf("user_id" to userId, "key" to "$file|$k", "value" to it) }
            }
        }

    /**
     * Aplica filas remotas a disco. Solo se escriben claves que no existen
     * localmente; las entradas por usuario se reasignan al id recibido.
     * Devuelve cuántas claves escribió.
     */
    fun apply(c: Context, rows: List<Map<String, Any?>>, userId: String): Int {
        var changed = 0
        for (r in rows) {
            val fk = r["key"]?.toString() ?: continue
            val enc = r["value"]?.toString() ?: continue
            // Splits at the first '|'. With no '|', key is empty and the row is skipped below.
            val file = fk.substringBefore('|')
            var key = fk.substringAfter('|', "")
            // Only the listed files can be written, whatever the remote key names.
            if (file !in FILES) continue
            if (key.isEmpty()) continue
            if (file == USER_PREFIX_FILE) {
                // Se descarta el id original y la clave pasa al usuario actual.
                val suffix = key.substringAfter('|', "")
                if (suffix.isEmpty()) continue
                key = "$userId|$suffix"
            }
            val prefs = c.getSharedPreferences(file, Context.MODE_PRIVATE)
            // apply() updates the in-memory map at once, so of two rows with the same key only the
            // first is written.
            if (prefs.contains(key)) continue   // la nube nunca pisa un valor local
            val e = prefs.edit()
            // An unparseable value leaves the edit unapplied and uncounted.
            if (put(e, key, enc)) { e.apply(); changed++ }
        }
        // Reload only when something was written.
        if (changed > 0) {
            UserSettings.load(c); TextSize.load(c); RestAlarm.load(c)   // recarga los ajustes en memoria
        }
        return changed
    }
}
