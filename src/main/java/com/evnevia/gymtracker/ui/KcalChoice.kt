package com.evnevia.gymtracker.ui

/** Three-source kcal resolution. */
object KcalChoice {
    /** Learned "your watch reads this much more than our estimate" factor from [(our, device), …]. */
    fun factor(pairs: List<Pair<Int, Int>>): Double? {
        // Pairs with a non-positive value are dropped so the ratio never divides by zero.
        val valid = pairs.filter { it.first > 0 && it.second > 0 }
        if (valid.isEmpty()) return null
        return valid.map { it.second.toDouble() / it.first }.average()
    }

    data class Shown(val kcal: Int, val source: String, val adjusted: Boolean = false)

    /**
     * [source]: "auto" (device→app, boosted by [factor]) | "device" | "vpt" | "app". [vpt] is
     * shown only when chosen. The device reading is used only when [hasDevice] is true.
     */
    fun pick(
        app: Int?, vpt: Int?, device: Int?, source: String, hasDevice: Boolean, factor: Double?,
    ): Shown? = when {
        /**
         * Device wins under "auto" and "device" alike; only "app" or "vpt" override a present
         * reading.
         */
        hasDevice && device != null && source != "app" && source != "vpt" -> Shown(device, "device")
        source == "vpt" && vpt != null -> Shown(vpt, "vpt")
        /**
         * Reached under "auto" only when no device reading exists, so app 300 with factor 1.15
         * shows 345.
         */
        app != null && app > 0 && hasDevice && factor != null && source == "auto" ->
            Shown(Math.round(app * factor).toInt(), "app", adjusted = true)
        app != null && app > 0 -> Shown(app, "app")
        else -> null
    }
}
