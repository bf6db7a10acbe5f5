package com.evnevia.gymtracker.data.db

import androidx.room.Entity

// ---------- Gym facet values ----------
//
// `kind` discriminates the facet; (kind, value) is the primary key so each
// option string is stored exactly once.
@Entity(tableName = "gym_options", primaryKeys = ["kind", "value"])
data class GymOptionEntity(val kind: String, val value: String)
