package com.evnevia.gymtracker.ui

// Picks the reference sets a new best is measured against: reading the values in the given order, a set becomes a
// reference whenever its positive value is >= the running max. A lower value later never moves the reference; an
// equal or higher one does. Values <= 0 never anchor.
object ReferenceRule {
    /**
     * indices (in the given chronological order) of the reference sets.
     * @param setCounts one value per set; a value <= 0 is skipped.
     */
    fun updating(setCounts: List<Int>): List<Int> {
        // -1 means there is no reference yet. An empty or all-nonpositive list returns no indices.
        var ref = -1
        val out = mutableListOf<Int>()
        setCounts.forEachIndexed { i, count ->
            if (count <= 0) return@forEachIndexed
            // For example, [5, 3, 5, 8, 0, 8] gives [0, 2, 3, 5].
            if (ref < 0 || count >= ref) { ref = count; out += i }
        }
        return out
    }
}
