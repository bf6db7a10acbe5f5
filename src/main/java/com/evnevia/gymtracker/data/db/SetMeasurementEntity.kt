package com.evnevia.gymtracker.data.db

import androidx.room.Entity

/** A measurement value attached to a set. */
@Entity(tableName = "set_measurement", primaryKeys = ["setId", "measureTypeId"])
data class SetMeasurementEntity(
    val setId: String,
    val measureTypeId: String,
    val value: Double,
    val unit: String,
)
