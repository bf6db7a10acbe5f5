package com.evnevia.gymtracker.data.db

/**
 * Who a routine has been shared with:
 *   - [userId]: shared with one user.
 *   - [groupId]: shared with a group.
 */
data class RoutineShareEntity(
    val id: String,
    val routineId: String,
    val userId: String? = null,
    val groupId: String? = null,
    val sharedAt: Long,
)
