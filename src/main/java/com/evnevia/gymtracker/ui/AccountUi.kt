package com.evnevia.gymtracker.ui

/** Snapshot de la identidad del usuario para mostrar en la pestaña Cuenta. */
data class AccountUi(
    val userId: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val sex: String,
    val birthEpochDay: Long?,
    val heightCm: Int?,
    val weightKg: Double?,
    val gymChain: String = "",         // cadena de gimnasios del usuario
    val gymCenter: String = "",        // centro dentro de la cadena
)
