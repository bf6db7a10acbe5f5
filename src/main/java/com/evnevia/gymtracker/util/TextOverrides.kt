package com.evnevia.gymtracker.util

import androidx.compose.runtime.mutableStateMapOf

/**
 * Process-wide dynamic text overrides, keyed "<stringId>|<lang>". Held in a
 * snapshot map, so composables that read it through `ResourceNames.string`
 * recompose when it changes.
 */
object TextOverrides {

    val map = mutableStateMapOf<String, String>()

    private fun id(key: String, lang: String) = "$key|$lang"

    /**
     * A blank value counts as unset, so callers fall back to the built-in text.
     */
    fun get(key: String, lang: String): String? =
        map[id(key, lang)]?.takeIf { it.isNotBlank() }

    fun put(key: String, lang: String, value: String) {
        if (value.isBlank()) map.remove(id(key, lang))  // empty = delete = default
        else map[id(key, lang)] = value.trim()
    }

    /** Replace the whole map with the given (key, lang, value) items. */
    fun replaceAll(items: List<Triple<String, String, String>>) {
        // Clearing first makes keys missing from items revert to default. A later duplicate (key,
        // lang) overwrites an earlier one.
        map.clear()
        items.forEach { (k, l, v) -> put(k, l, v) }
    }
}
