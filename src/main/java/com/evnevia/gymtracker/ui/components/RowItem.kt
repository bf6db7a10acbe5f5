/*
 * Row data: key, image name and title are required; subtitle, flags and photos default to off or
 * empty.
 */
package com.evnevia.gymtracker.ui.components

data class RowItem(
    val key: String,
    val imageName: String,
    val title: String,
    val subtitle: String? = null,
    val favorite: Boolean = false,
    val dimmed: Boolean = false,
    val photos: List<String> = emptyList(),
    val variant: Boolean = false,
)
