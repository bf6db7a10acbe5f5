package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A local athlete profile. */
@Entity(tableName = "user")
data class UserEntity(
    @PrimaryKey val id: String,
    val email: String,
    val firstName: String,
    val lastName: String,
    val birthDateEpochDay: Long? = null,
    val createdAt: Long,
    val updatedAt: Long,
    val sex: String = "",
    val gymChain: String = "",
    val gymCenter: String = "",
)
