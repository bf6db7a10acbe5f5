package com.evnevia.gymtracker.ui

/**
 * One "What's new" entry: version, its item resource ids and an optional [since].
 */
data class VersionEntry(val version: String, val items: List<Int>, val since: String? = null)
