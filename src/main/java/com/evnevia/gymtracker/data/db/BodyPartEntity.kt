package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A body part (arms, back, chest, core, glutes, legs, shoulders); muscles belong to one. */
@Entity(tableName = "body_part")
data class BodyPartEntity(@PrimaryKey val id: String)
