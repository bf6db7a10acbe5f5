/*
 * Room row for a muscle within a body part; deleting the body part deletes its muscles, and
 * bodyPartId is indexed.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "muscles",
    foreignKeys = [ForeignKey(BodyPartEntity::class, parentColumns = ["id"],
        childColumns = ["bodyPartId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("bodyPartId")])
data class MuscleEntity(@PrimaryKey val id: String, val bodyPartId: String)
