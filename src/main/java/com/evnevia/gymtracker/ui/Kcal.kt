package com.evnevia.gymtracker.ui

/**
 * A kcal estimate carrying a gross figure, a net figure, and an uncertainty band.
 *
 * - [gross]/[rounded] = total calories; [rounded] is [gross] rounded to a whole number.
 * - [net] = the net calorie figure.
 * - [low]/[high] = ±[pct]% of gross.
 */
data class Kcal(val gross: Double, val net: Double, val pct: Int) {
    /**
     * pct / 100.0 is floating-point division, so pct 10 with gross 500 gives low 450 and high 550.
     */
    val low: Int get() = Math.round(gross * (1.0 - pct / 100.0)).toInt()
    val high: Int get() = Math.round(gross * (1.0 + pct / 100.0)).toInt()
    val rounded: Int get() = Math.round(gross).toInt()
}
