package com.evnevia.gymtracker.util

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.abs

// Locale-aware formatters. They read the default locale at call time.
object Formats {
    /**
     * A getter, not a stored value, so each call picks up the current default locale.
     */
    private val dateTimeFormatter: DateTimeFormatter
        get() = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)
            .withLocale(Locale.getDefault())

    private val dateFormatter: DateTimeFormatter
        get() = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
            .withLocale(Locale.getDefault())

    fun dateTime(epochMs: Long): String = dateTimeFormatter.format(
        Instant.ofEpochMilli(epochMs).atZone(ZoneId.systemDefault()),
    )

    // Capitalized 2-letter day name followed by the localized date and time.
    fun dayDateTime(epochMs: Long): String {
        val z = Instant.ofEpochMilli(epochMs).atZone(ZoneId.systemDefault())
        // Takes the first two letters of the full day name and uppercases the first with ROOT
        // casing rules.
        val day = z.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())
            .take(2)
            .replaceFirstChar { it.uppercase(Locale.ROOT) }
        return "$day ${dateTimeFormatter.format(z)}"
    }

    private fun zdt(ms: Long) = Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault())

    // Day header: capitalized 2-letter day name, day of month, capitalized
    // month abbreviation without dots, year.
    fun dayDate(ms: Long): String {
        val z = zdt(ms)
        val day = z.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())
            .take(2)
            .replaceFirstChar { it.uppercase(Locale.ROOT) }
        // Dots are removed before splitting, and only the month part is capitalized.
        val rest = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.getDefault())
            .format(z)
            .replace(".", "")
            .split(" ")
            .let { p -> listOf(p[0], p[1].replaceFirstChar { it.uppercase(Locale.ROOT) }, p[2]) }
            .joinToString(" ")
        return "$day $rest"
    }

    // Row time: "17:30".
    fun time(ms: Long): String = DateTimeFormatter.ofPattern("HH:mm").format(zdt(ms))

    // Compact duration for list rows: "1h 30m"; "45m" under an hour.
    fun shortDuration(startMs: Long, endMs: Long): String {
        // Integer division drops partial minutes, and an end before the start gives "0m". Example:
        // 5,400,000 ms -> 90 -> "1h 30m".
        val m = ((endMs - startMs) / 60000L).coerceAtLeast(0)
        return if (m >= 60) "${m / 60}h ${m % 60}m" else "${m}m"
    }

    // Localized medium date for an epoch day.
    fun epochDay(day: Long): String = dateFormatter.format(LocalDate.ofEpochDay(day))

    // Session row duration: "1 h 30 min", "45 min" under an hour.
    fun duration(startMs: Long, endMs: Long): String {
        // Same as shortDuration: whole minutes, with negative spans clamped to 0.
        val totalMin = ((endMs - startMs) / 60000L).coerceAtLeast(0)
        return if (totalMin >= 60) "${totalMin / 60} h ${totalMin % 60} min" else "$totalMin min"
    }

    // m:ss, e.g. 90s -> "1:30".
    fun seconds(total: Int): String = "%d:%02d".format(total / 60, total % 60)

    // Drop a trailing ".0" on whole numbers (8.0 -> "8").
    fun number(v: Double): String = if (v % 1.0 == 0.0) v.toLong().toString()
    else String.format(Locale.getDefault(), "%.1f", v)

    /**
     * Two decimals with the locale's separator, e.g. 1500.0 meters -> "1.50".
     */
    fun kmFromMeters(m: Double): String = String.format(Locale.getDefault(), "%.2f", m / 1000.0)

    // Dot-grouped thousands: "12345" -> "12.345".
    fun grouped(v: Long): String {
        val digits = abs(v).toString()
        // Reversing first makes the groups of three start from the right: "12345" -> "54321" ->
        // "543.21" -> "12.345".
        val out = digits.reversed().chunked(3).joinToString(".").reversed()
        return if (v < 0) "-$out" else out
    }

    fun grouped(v: Int): String = grouped(v.toLong())
}
