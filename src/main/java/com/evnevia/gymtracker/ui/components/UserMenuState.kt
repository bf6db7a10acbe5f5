package com.evnevia.gymtracker.ui.components

// Actions and flags the user menu offers; the trailing actions are optional.
data class UserMenuState(
    val onAccount: () -> Unit,
    val onAbout: () -> Unit,
    val onSettings: () -> Unit,
    val onFinishWorkout: () -> Unit,
    val canFinish: Boolean,
    val onOpenSession: (() -> Unit)? = null,
    val onScanQr: (() -> Unit)? = null,
    val onChat: (() -> Unit)? = null,
    val onHome: (() -> Unit)? = null,
)
