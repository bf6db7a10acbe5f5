package com.evnevia.gymtracker.sync

import com.evnevia.gymtracker.ui.DayHours
import com.evnevia.gymtracker.ui.Schedule
import org.json.JSONObject

/**
 * Parses a center's `schedule` JSON blob into a plannable [Schedule] and into displayable lines.
 *
 * Expected shape — `"HH:MM"` strings, and any day may be omitted:
 * ```
 * { "mon": { "open": "06:00", "close": "22:00", "weights_close": "21:00" },
 *   "sun": { "open": "08:00", "close": "22:00" } }
 * ```
 * Parse failures return null; day names are supplied by the caller.
 */
object CenterSchedule {
    // Day codes match Calendar.SUNDAY=1 … SATURDAY=7.
    private val DAYS = listOf("mon" to 2, "tue" to 3, "wed" to 4, "thu" to 5, "fri" to 6, "sat" to 7, "sun" to 1)

    // Minutes-of-day from an "HH:MM" string; -1 when absent/unparseable.
    fun minutes(s: String?): Int =
        s?.split(":")?.takeIf { it.size == 2 }?.let { (h, m) ->
            h.toIntOrNull()?.let { hour -> m.toIntOrNull()?.plus(hour * 60) }
        } ?: -1

    /**
     * Parses a `schedule` JSON blob into a [Schedule]. Days absent from the blob get default
     * [DayHours]. Returns null when [json] is blank or malformed.
     */
    fun parse(json: String): Schedule? {
        if (json.isBlank()) return null
        return try {
            val root = JSONObject(json)
            // Keyed by day code, so lookups use Calendar constants. An omitted day gets default
            // DayHours() here but prints as closed in lines().
            val hours = DAYS.associate { (key, day) ->
                val d = root.optJSONObject(key)
                // An absent "open" or "close" reads as "" and becomes -1. For example, "06:00"
                // gives 360 and "21:30" gives 1290.
                day to if (d == null) DayHours() else DayHours(
                    minutes(d.optString("open")),
                    minutes(d.optString("close")),
                    minutes(d.optString("weights_close", "")),
                )
            }
            Schedule(hours)
        } catch (_: Throwable) {
            // JSONObject throws on malformed text, and any exception while parsing yields null
            // rather than a partial schedule.
            null
        }
    }

    /**
     * One display line per weekday ("<day name>: 06:00–22:00 (<weights> 21:00)", or
     * "<day name>: <closed>" for a day missing from the blob). Returns null when [json] is
     * blank/malformed. [dayName] maps the day code to a name.
     */
    fun lines(json: String, dayName: (Int) -> String, closed: String, weights: String): List<String>? {
        if (json.isBlank()) return null
        return try {
            val root = JSONObject(json)
            // Lines come out Monday first, following DAYS rather than Calendar order.
            DAYS.map { (key, day) ->
                val d = root.optJSONObject(key)
                val name = dayName(day)
                val spec = if (d == null) closed else {
                    val o = d.optString("open"); val c = d.optString("close")
                    // A blank or absent weights_close drops the parenthetical instead of printing
                    // an empty time.
                    val w = d.optString("weights_close", "").takeIf { it.isNotBlank() }
                    "$o\u2013$c" + (w?.let { " ($weights $it)" } ?: "")
                }
                "$name: $spec"
            }
        } catch (_: Throwable) {
            null
        }
    }

}
