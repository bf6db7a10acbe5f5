/*
 * Wraps composable content in MaterialTheme using one fixed light color scheme; the theme never
 * switches to a dark scheme.
 */
package com.evnevia.gymtracker.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not named here, such as error or outline, keep the lightColorScheme defaults.
 */
private val Colors = lightColorScheme(
    primary = Color(0xFF1F2D3D),
    onPrimary = Color.White,
    secondary = Color(0xFFB3262D),
    onSecondary = Color.White,
    tertiary = Color(0xFF2471A3),
    background = Color(0xFFF7F8FA),
    surface = Color.White,
    surfaceVariant = Color(0xFFEEF1F5),
)

@Composable
fun GymTrackerTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = Colors,
        content = content,
    )
}
