/*
 * Room table holding one ratio per user and exercise.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * The composite key allows one row per user–exercise pair, and deleting either the user or the
 * exercise deletes the row.
 */
@Entity(
    tableName = "exercise_body_ratio",
    primaryKeys = ["userId", "exerciseId"],
    foreignKeys = [
        ForeignKey(UserEntity::class, ["id"], ["userId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(ExerciseEntity::class, ["id"], ["exerciseId"], onDelete = ForeignKey.CASCADE),
    ],
)
data class ExerciseBodyRatioEntity(
    val userId: String,
    val exerciseId: String,
    val ratio: Double,
)
