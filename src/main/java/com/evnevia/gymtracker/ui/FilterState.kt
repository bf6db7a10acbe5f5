/*
 * Holds filter selections immutably, and each toggle returns a copy. Option sets start full,
 * meaning nothing is excluded, and the separately tracked active set decides which keys apply.
 */
package com.evnevia.gymtracker.ui

/** Filter panel state. Kind/Type/Body are multi-select; the active set picks which apply. */
data class FilterState(
    val active: Set<FilterKey> = emptySet(),
    val kinds: Set<String> = KINDS.toSet(),
    val types: Set<String> = TYPES.toSet(),
    val bodyParts: Set<String> = BODY_PARTS_HEAD_TO_FEET.toSet(),
) {
    /**
     * Compares sizes with the full list, so a key narrows once any option is unchecked, for
     * example 4 of 5 kinds.
     */
    fun narrows(key: FilterKey): Boolean = when (key) {
        FilterKey.KIND -> kinds.size < KINDS.size
        FilterKey.TYPE -> types.size < TYPES.size
        FilterKey.BODY -> bodyParts.size < BODY_PARTS_HEAD_TO_FEET.size
    }

    fun toggleActive(key: FilterKey): FilterState =
        copy(active = if (key in active) active - key else active + key)

    fun toggleOption(key: FilterKey, option: String): FilterState = when (key) {
        FilterKey.KIND -> copy(kinds = toggle(kinds, option))
        FilterKey.TYPE -> copy(types = toggle(types, option))
        // The "all" option flips the body set between empty and the full list, depending on
        // whether every part is currently checked.
        FilterKey.BODY -> if (option == "all") copy(bodyParts = if (allBodyChecked) emptySet() else BODY_PARTS_HEAD_TO_FEET.toSet())
        else copy(bodyParts = toggle(bodyParts, option))
    }

    val allBodyChecked: Boolean get() = bodyParts.size == BODY_PARTS_HEAD_TO_FEET.size

    private fun toggle(set: Set<String>, v: String): Set<String> = if (v in set) set - v else set + v
}
