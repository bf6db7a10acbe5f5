/*
 * Room DAO for chat history. It inserts conversations and messages and lists conversations pinned
 * first, then most recently updated. It moves pending routine drafts into a final state and stores
 * one closing message per workout. A rating on that message goes through rated and then sent
 * states. It also searches conversation titles and reads rest times per exercise.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ChatDao {
    @Insert suspend fun insertConversation(c: ChatConversationEntity)
    @Insert suspend fun insertMessage(m: ChatMessageEntity)

    /**
     * Messages come back in timestamp order; the order of rows with equal ts is not fixed by the
     * query.
     */
    @Query("SELECT * FROM chat_messages WHERE conversationId = :id ORDER BY ts")
    suspend fun messages(id: String): List<ChatMessageEntity>

    @Query("SELECT COUNT(*) FROM chat_messages WHERE conversationId = :id")
    suspend fun count(id: String): Int

    /**
     * Pinned rows come first, because true sorts above false under DESC, and each group is ordered
     * newest updatedAt first; touch moves a conversation up by changing updatedAt.
     */
    @Query("SELECT * FROM chat_conversations WHERE userId = :userId ORDER BY pinned DESC, updatedAt DESC")
    suspend fun conversations(userId: String): List<ChatConversationEntity>

    @Query("SELECT * FROM chat_conversations WHERE id = :id")
    suspend fun conversation(id: String): ChatConversationEntity?

    @Query("UPDATE chat_conversations SET updatedAt = :t WHERE id = :id")
    suspend fun touch(id: String, t: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertDraft(d: ChatRoutineDraftEntity)

    /**
     * Only drafts still in state 'pending' are returned; applied or rejected ones drop out once
     * setDraft runs.
     */
    @Query("SELECT * FROM chat_routine_drafts WHERE conversationId = :id AND state = 'pending'")
    suspend fun draftsOf(id: String): List<ChatRoutineDraftEntity>

    /**
     * Updates every pending draft of the conversation in one statement, so all of them share the
     * new state and routine id, which may be null.
     */
    @Query("UPDATE chat_routine_drafts SET state = :state, appliedRoutineId = :routineId WHERE conversationId = :id AND state = 'pending'")
    suspend fun setDraft(id: String, state: String, routineId: String?)

    @Query("UPDATE chat_conversations SET pinned = :pinned WHERE id = :id")
    suspend fun pin(id: String, pinned: Boolean)

    @Query("DELETE FROM chat_conversations WHERE id = :id")
    suspend fun delete(id: String)

    /**
     * Removes all of the user's conversation rows; other tables are not touched by this statement.
     */
    @Query("DELETE FROM chat_conversations WHERE userId = :userId")
    suspend fun deleteAll(userId: String)

    // —— cierre de sesión.
    @Insert(onConflict = OnConflictStrategy.IGNORE) suspend fun saveClosing(c: ClosingMessageEntity)
    /**
     * Returns null when the workout has no closing. Because saveClosing uses IGNORE, a repeated
     * save keeps the stored row and its rating. markRatingSent compares feedback with IS, so a
     * null reason matches a stored null. It then copies ratedAt into sentAt, which removes the row
     * from unsentRatings.
     */
    @Query("SELECT * FROM closing_messages WHERE workoutId = :workoutId") suspend fun closingOf(workoutId: String): ClosingMessageEntity?
    @Query("UPDATE closing_messages SET rating = :rating, feedback = :reason, ratedAt = :at WHERE workoutId = :workoutId") suspend fun rateClosing(workoutId: String, rating: String, reason: String, at: Long)
    /** Cierres valorados que aún no llegaron al backend. */
    @Query("SELECT * FROM closing_messages WHERE ratedAt IS NOT NULL AND sentAt IS NULL") suspend fun unsentRatings(): List<ClosingMessageEntity>
    /** Marca como enviado solo si la valoración no cambió desde que se leyó. */
    @Query("UPDATE closing_messages SET sentAt = ratedAt WHERE workoutId = :workoutId AND rating = :rating AND feedback IS :reason") suspend fun markRatingSent(workoutId: String, rating: String, reason: String)

    // —— buscar en conversaciones + tiempos de descanso.
    @Query("SELECT * FROM chat_conversations WHERE userId = :userId AND (' ' || title || ' ') LIKE :q ESCAPE '\\' ORDER BY pinned DESC, updatedAt DESC")
    suspend fun search(userId: String, q: String): List<ChatConversationEntity>

    /**
     * Returns null when no rest-time row for the exercise matches either userId value.
     */
    @Query("SELECT restSeconds FROM exercise_rest_times WHERE exerciseId = :code AND userId IN (:userId, '') ORDER BY userId DESC LIMIT 1")
    suspend fun restSeconds(userId: String, code: String): Int?

    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertRestTimes(items: List<RestTimeEntity>)
}
