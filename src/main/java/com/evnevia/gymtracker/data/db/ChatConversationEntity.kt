/*
 * Room table chat_conversations stores per-user conversation headers whose pinned flag and
 * updatedAt drive list ordering.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chat_conversations")
data class ChatConversationEntity(
    @PrimaryKey val id: String,
    val userId: String,
    val startedAt: Long,
    val updatedAt: Long,
    val title: String,
    val pinned: Boolean,
)
