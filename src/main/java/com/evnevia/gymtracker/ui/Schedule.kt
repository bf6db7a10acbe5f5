/*
 * Stores per-weekday hours keyed by Calendar DAY_OF_WEEK numbers, turns them into text with encode
 * and back with decode, and works out today's weights-close time. Every lookup goes through of, so
 * a day with no entry yields a default DayHours.
 */
package com.evnevia.gymtracker.ui

data class Schedule(val days: Map<Int, DayHours> = emptyMap()) {
    fun of(day: Int) = days[day] ?: DayHours()
    fun with(day: Int, h: DayHours) = Schedule(days + (day to h))

    /**
     * Entries are sorted by key and written as day:open,close,weightsClose, so {2:
     * (360,1320,1260)} gives "2:360,1320,1260".
     */
    fun encode(): String = days.entries.sortedBy { it.key }
        .joinToString(";") { "${it.key}:${it.value.open},${it.value.close},${it.value.weightsClose}" }

    companion object {
        fun decode(s: String?): Schedule {
            // Malformed parts are dropped instead of failing: null or empty input gives an empty
            // schedule, "2:360,1320" (two numbers) is skipped, and a repeated day keeps its last
            // entry.
            val m = (s ?: "").split(";").mapNotNull { p ->
                val kv = p.split(":").takeIf { it.size == 2 } ?: return@mapNotNull null
                val n = kv[1].split(",").mapNotNull { it.toIntOrNull() }
                if (n.size != 3) null else kv[0].toIntOrNull()?.let { it to DayHours(n[0], n[1], n[2]) }
            }.toMap()
            return Schedule(m)
        }

        fun clock(min: Int) =
            if (min < 0) "--:--" else String.format("%02d:%02d", min / 60, min % 60)
    }

    /** Minutes until today's weights close, or null if there is none or it has passed. */
    fun minutesToWeightsClose(nowMs: Long): Int? {
        val at = weightsCloseAt(nowMs) ?: return null
        return ((at - nowMs) / 60_000L).toInt().takeIf { it >= 0 }
    }

    /** Epoch ms of today's weights close, or null if no close time is set for the day. */
    fun weightsCloseAt(nowMs: Long): Long? {
        val c = java.util.Calendar.getInstance().also { it.timeInMillis = nowMs }
        val wc = of(c.get(java.util.Calendar.DAY_OF_WEEK)).weightsClose.takeIf { it >= 0 }
            ?: return null
        // Keeps today's date in the default time zone and replaces only the time, so 1260 gives
        // 21:00:00.000.
        c.set(java.util.Calendar.HOUR_OF_DAY, wc / 60); c.set(java.util.Calendar.MINUTE, wc % 60)
        c.set(java.util.Calendar.SECOND, 0); c.set(java.util.Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }
}
