/*
 * Room entity holding at most one routine draft per chat message, as the unique index on messageId
 * enforces, while the cascading foreign key removes the draft when its ChatMessage row is deleted.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A routine proposed in chat, keyed by the message that carries it.
 */
@Entity(
    tableName = "chat_routine_draft",
    foreignKeys = [ForeignKey(
        entity = ChatMessageEntity::class,
        parentColumns = ["id"],
        childColumns = ["messageId"],
        onDelete = ForeignKey.CASCADE,
    )],
    indices = [Index("messageId", unique = true)],
)
/**
 * messageId must match an existing ChatMessage id, and a second draft for the same message
 * violates the unique index.
 */
data class ChatRoutineDraftEntity(
    @PrimaryKey val id: String,
    val messageId: String,
    /** JSON-encoded exercise list. */
    val jsonExercises: String,
    val state: String,
    /** Id of the routine created from this draft, if any. */
    val routineId: String?,
)
