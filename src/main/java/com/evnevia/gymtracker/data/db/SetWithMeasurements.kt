/*
 * Room loads one set row along with every set_measurement row whose setId equals its id.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Embedded
import androidx.room.Relation

data class SetWithMeasurements(
    @Embedded val set: ExerciseSetEntity,
    @Relation(parentColumn = "id", entityColumn = "setId")
    val measurements: List<SetMeasurementEntity>,
)
