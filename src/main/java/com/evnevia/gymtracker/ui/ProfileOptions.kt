package com.evnevia.gymtracker.ui

import java.time.Period

// Curated option lists for the profile fields that want a picker, plus helpers that keep the stored value
// language-independent: we persist a stable sex code, never "Man"/"Hombre", so a language switch doesn't leave a
// stale profile label.
object ProfileOptions {
    data class Option(val code: String, val es: String, val en: String)

    val SEX = listOf(
        Option("F", "Mujer", "Woman"),
        Option("M", "Hombre", "Man"),
        Option("NS", "Prefiero no indicarlo", "Prefer not to say"),
    )

    // Gym chains offered in the gym picker; "Otro" is the catch-all entry.
    val GYM_CHAINS = listOf(
        "Basic-Fit", "McFit", "Altafit",
        "VivaGym", "Fitness Park", "Anytime Fitness", "Metropolitan", "Holmes Place", "DiR", "Synergym", "Duet Sports",
        "Crunch Fitness", "Gold's Gym", "Planet Fitness", "24 Hour Fitness", "LA Fitness", "Equinox", "Life Time", "Snap Fitness",
        "PureGym", "The Gym Group", "Fitness First", "Virgin Active", "David Lloyd",
        "Gimnasio propio / en casa", "Otro",
    )

    // Code -> localized label (or null when unset). An unrecognized value shows as the last option ("Prefer not to say").
    fun sexLabel(code: String, spanish: Boolean): String? {
        /**
         * A blank code means the field is unset, so no label is shown.
         */
        if (code.isBlank()) return null
        /**
         * The fallback relies on "NS" being the last entry in SEX, so reordering SEX changes it.
         */
        val opt = SEX.firstOrNull { it.code == code } ?: SEX.last()
        return if (spanish) opt.es else opt.en
    }
    // Free text (Spanish or English label, or a code) or blank -> a stable code; anything unmatched becomes "NS".
    fun sexCode(text: String): String {
        val t = text.trim()
        // A blank input returns the empty code, which sexLabel turns back into null.
        if (t.isEmpty()) return ""
        // Matching ignores case in either language or the code, e.g. " hombre " gives "M" and "x"
        // gives "NS".
        return SEX.firstOrNull { it.es.equals(t, true) || it.en.equals(t, true) || it.code.equals(t, true) }?.code ?: "NS"
    }

    // Age in years computed from a birth date, so it stays correct and we store the date instead of a stale number.
    fun ageYears(birthEpochDay: Long?, today: Long = java.time.LocalDate.now().toEpochDay()): Int? {
        if (birthEpochDay == null) return null
        val b = java.time.LocalDate.ofEpochDay(birthEpochDay); val t = java.time.LocalDate.ofEpochDay(today)
        // Only full years count, so the day before a birthday still gives the lower age.
        val y = Period.between(b, t).years
        // A future birth date gives a negative value; it and anything over 120 count as invalid
        // and give null.
        return if (y in 0..120) y else null
    }
}
