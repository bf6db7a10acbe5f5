/*
 * Room entity storing one closing message per workout, keyed by workoutId, with its text parts and
 * the user's rating.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * No foreign key ties workoutId to another table, so rows stay until removed directly; rating
 * fields default to null and ratingSent to false, so new rows start unrated.
 */
@Entity(tableName = "closing_message")
data class ClosingMessageEntity(
    @PrimaryKey val workoutId: String,
    val good: String,
    val progress: String?,
    val curiosity: String,
    val cheer: String,
    val rest: String,
    val createdAt: Long,
    /** Server-assigned id of this closing message, if any. */
    val closingId: Long? = null,
    /** The user's rating of this closing message, or null if not rated yet. */
    val rating: String? = null,
    /** Optional short reason given with the rating. */
    val ratingReason: String? = null,
    val ratedAt: Long? = null,
    /** True once the rating has been sent. */
    val ratingSent: Boolean = false,
)
