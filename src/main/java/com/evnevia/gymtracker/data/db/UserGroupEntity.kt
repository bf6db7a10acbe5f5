package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A named group of users that routines can be shared with. */
@Entity(tableName = "user_group")
data class UserGroupEntity(@PrimaryKey val id: String, val name: String)
