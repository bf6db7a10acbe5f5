/*
 * Room row for one machine, tied to an exercise type; deleting that type also deletes its machines
 * through the cascade.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "machines",
    foreignKeys = [ForeignKey(ExerciseTypeEntity::class,
        parentColumns = ["id"], childColumns = ["exerciseTypeId"],
        onDelete = ForeignKey.CASCADE)],
    indices = [Index("exerciseTypeId"), Index("primaryMuscleId")],
)
/**
 * primaryMuscleId is indexed but has no foreign key, so its value is not checked against the
 * muscles table.
 */
data class MachineEntity(
    @PrimaryKey val id: String,
    val exerciseTypeId: String,
    val primaryMuscleId: String,
    val brand: String? = null,
    val series: String? = null,
    val isActive: Boolean = true,
)
