package com.evnevia.gymtracker.chat

import androidx.room.withTransaction
import com.evnevia.gymtracker.data.db.ChatConversationEntity
import com.evnevia.gymtracker.data.db.ChatMessageEntity
import com.evnevia.gymtracker.data.db.ChatRoutineDraftEntity
import com.evnevia.gymtracker.data.db.GymDatabase
import com.evnevia.gymtracker.data.repo.PlannedExercise
import com.evnevia.gymtracker.data.repo.PlannedSet
import com.evnevia.gymtracker.data.repo.RoutineRepository
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID

/**
 * On-device chat history: conversations, their messages and the routines the assistant proposed
 * in them (drafts), which can be saved as the user's own routines.
 */
class ChatStore(private val db: GymDatabase, private val routines: RoutineRepository) {
    private val dao = db.chatDao()

    private fun newId(): String = UUID.randomUUID().toString()
    private fun now(): Long = System.currentTimeMillis()

    /** Opens a conversation titled by its first question; returns its id. */
    suspend fun start(userId: String, firstText: String): String {
        val id = newId()
        val t = now()
        dao.insertConversation(ChatConversationEntity(id, userId, t, t, firstText.trim().take(TITLE_CHARS), false))
        return id
    }

    /** Stores one message and moves its conversation up the list; returns the message id. */
    suspend fun add(
        conversationId: String, role: String, body: String, guard: String = "", model: String = "",
        ms: Long = 0, error: Boolean = false, tel: String? = null, telLabel: String? = null,
    ): String {
        val id = newId()
        val t = now()
        dao.insertMessage(ChatMessageEntity(id, conversationId, t, role, body, guard, model, ms, error, tel, telLabel))
        dao.touch(conversationId, t)
        return id
    }

    /** Keeps a routine the assistant proposed in message [messageId]; returns the draft id. */
    internal suspend fun addDraft(messageId: String, routine: List<RoutineItem>): String {
        val id = newId()
        dao.upsertDraft(ChatRoutineDraftEntity(id, messageId, RoutineItem.toJson(routine), "pending", null))
        return id
    }

    suspend fun drafts(conversationId: String): List<ChatRoutineDraftEntity> = dao.draftsOf(conversationId)

    suspend fun messages(conversationId: String): List<ChatMessageEntity> = dao.messages(conversationId)

    /** The user's conversation started today (the latest one), or null. */
    suspend fun todays(userId: String): ChatConversationEntity? {
        val dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        return dao.conversations(userId).filter { it.startedAt >= dayStart }.maxByOrNull { it.updatedAt }
    }

    /** All the user's conversations, or those whose title or messages contain [query]. */
    suspend fun conversations(userId: String, query: String): List<ChatConversationEntity> =
        if (query.isBlank()) dao.conversations(userId) else dao.search(userId, query.trim())

    /** Deletes a conversation with its messages and drafts. */
    suspend fun deleteConversation(id: String) = dao.delete(id)

    suspend fun deleteAllConversations(userId: String) = dao.deleteAll(userId)

    /**
     * Saves draft [draftId] as a private routine of [userId] named [name]: each item becomes the
     * exercise of its machine with [RoutineItem.series] sets of its reps (and weight). Items whose
     * machine has no exercise are left out. Returns the routine id, or null when nothing is left.
     */
    internal suspend fun createRoutine(userId: String, draftId: String, name: String, routine: List<RoutineItem>): String? =
        db.withTransaction {
            val catalog = db.catalogDao()
            val exercises = routine.mapNotNull { item ->
                val options = catalog.exercisesOfMachine(item.machineId)
                val ex = options.firstOrNull { it.code == item.machineId } ?: options.firstOrNull()
                    ?: return@mapNotNull null
                val values = listOf(Triple("reps", item.reps.toDouble(), "reps")) +
                    listOfNotNull(item.weightKg?.let { Triple("weight", it, "kg") })
                PlannedExercise(ex.id, "", List(item.series) { PlannedSet(values) })
            }
            if (exercises.isEmpty()) return@withTransaction null
            val rid = routines.create(userId, name, "", "private", exercises)
            dao.setDraft(draftId, "applied", rid)
            rid
        }

    private companion object {
        const val TITLE_CHARS = 80
    }
}
