package com.evnevia.gymtracker.data.db

import androidx.room.Entity

/** A text value overridden per key and language. */
@Entity(tableName = "text_override", primaryKeys = ["key", "lang"])
data class TextOverrideEntity(val key: String, val lang: String, val value: String)
