package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.chat.RoutineItem

/**
 * One chat bubble. [tel] and [telLabel] optionally attach a phone number and
 * its label to the message.
 */
internal data class Msg(
    val fromUser: Boolean,
    val text: String,
    val error: Boolean = false,
    val tel: String? = null,
    val telLabel: String? = null,
    val id: String = "",
    val ms: Long = 0,
    val model: String = "",
    /** Routine items carried by a routine reply. */
    val routine: List<RoutineItem> = emptyList(),
    val draftId: String? = null,
    val routineId: String? = null,
)
