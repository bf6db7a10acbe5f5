package com.evnevia.gymtracker.chat

/** Context data for the chat: machines, session, history and the user's profile. */
data class ChatData(
    val machines: String,
    val session: String,
    val history: String,
    val weightKg: Double?,
    val age: Int? = null,
    val sex: String = ""  // empty when not set
)
