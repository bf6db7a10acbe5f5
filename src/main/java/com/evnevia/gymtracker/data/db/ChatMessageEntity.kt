package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Mensaje del historial de chat. */
@Entity(tableName = "chat_messages")
data class ChatMessageEntity(
    @PrimaryKey val id: String,
    val conversationId: String,
    val ts: Long,
    val role: String,
    val body: String,
    val guard: String,
    val model: String,
    val ms: Long,
    val error: Boolean,
    val tel: String?,
    val telLabel: String?,
)
