package com.evnevia.gymtracker.ui

/** Load facts: plate pairs, extra weights in kg and lb, and where they came from. */
data class LoadSpec(
    val plates: List<Pair<Double?, Double>>,
    val extrasKg: List<Double>,
    val extrasLb: List<Double>,
    val confirmedByFormula: Boolean,
    val source: String,
)
