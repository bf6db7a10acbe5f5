package com.evnevia.gymtracker.ui

import androidx.compose.ui.graphics.Color

/** The red of destructive actions (delete) in dialogs. */
val CrimsonSoft = Color(0xFFD32F2F)
