/*
 * Immutable value for one entry, compared by value, with image and text keys.
 */
package com.evnevia.gymtracker.ui

/**
 * subtitleKey is null when no subtitle is given.
 */
data class PickItem(
    val id: String,
    val imageName: String,
    val titleKey: String,
    val subtitleKey: String? = null
)
