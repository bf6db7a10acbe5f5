/*
 * Links a user to a group, and each pair can appear only once.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Entity

@Entity(tableName = "user_group_member", primaryKeys = ["groupId", "userId"])
data class UserGroupMemberEntity(val groupId: String, val userId: String)
