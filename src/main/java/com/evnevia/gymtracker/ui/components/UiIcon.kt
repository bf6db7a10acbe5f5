package com.evnevia.gymtracker.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable

/** Icons the screens draw by name through [UiIcon]. */
enum class Icon { QrCode, Refresh }

/** Draws [icon] without a description of its own; the button around it carries the label. */
@Composable
fun UiIcon(icon: Icon) {
    androidx.compose.material3.Icon(
        when (icon) {
            Icon.QrCode -> Icons.Filled.QrCode
            Icon.Refresh -> Icons.Filled.Refresh
        },
        contentDescription = null,
    )
}
