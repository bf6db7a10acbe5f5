/*
 * Pairs a sex string with a list of award strings.
 */
package com.evnevia.gymtracker.data.repo

/**
 * As a data class, equality and copy use both fields.
 */
data class Celebration(
    val sex: String,
    val awards: List<String>,
)
