package com.evnevia.gymtracker.data.repo

import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.chat.ChatStore
import com.evnevia.gymtracker.chat.ClosingFeedback
import com.evnevia.gymtracker.data.db.BodyMetricEntity
import com.evnevia.gymtracker.data.db.ClosingMessageEntity
import com.evnevia.gymtracker.data.db.GymDatabase
import com.evnevia.gymtracker.data.db.UserEntity
import com.evnevia.gymtracker.sync.ExportBuilder
import com.evnevia.gymtracker.sync.ExportImport
import com.evnevia.gymtracker.sync.ImportResult
import com.evnevia.gymtracker.sync.LocalDataEraser
import com.evnevia.gymtracker.sync.RoomImportTarget
import java.util.UUID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * Repository over the on-device Room database: sign-in, data export/import
 * and closing summaries, with routines and chat built on the same handle.
 */
class GymRepository internal constructor(
    private val db: GymDatabase,
    private val session: SessionStore,
    private val ready: Deferred<Unit>,
) {
    private val users = db.userDao()
    private val workouts = db.workoutDao()
    private val catalog = db.catalogDao()

    /** Routine management. */
    val routines = RoutineRepository(db)

    /** Chat storage, sharing the routines repository. */
    val chat = ChatStore(db, routines)

    /** The signed-in user's id, or null when nothing is signed in. */
    val currentUserId: Flow<String?> = session.currentUserId

    private fun newId(): String = UUID.randomUUID().toString()
    private fun now(): Long = System.currentTimeMillis()

    /** Sign in by email once the database is ready. */
    suspend fun signIn(email: String): UserEntity? {
        // Database access waits until the ready signal completes, so a sign-in issued during
        // startup suspends here instead of querying early.
        ready.await()
        // Surrounding whitespace is trimmed before lookup. An unknown email returns null and
        // leaves the current session unchanged.
        val user = users.byEmail(email.trim()) ?: return null
        session.setCurrentUser(user.id)
        return user
    }

    /**
     * Only the session changes here, so sign-out does not wait for the database to be ready.
     */
    suspend fun signOut() = session.setCurrentUser(null)

    suspend fun eraseLocalData(userId: String) = withContext(Dispatchers.IO) {
        ready.await()
        LocalDataEraser.erase(db, userId)
        // The session is cleared only after the erase returns, so if erasing throws, the user
        // stays signed in.
        session.setCurrentUser(null)
    }

    // ---- data export / import -----

    /** Room's schema version of the open database. */
    fun roomVersion(): Int = db.openHelper.readableDatabase.version

    /** Build the export payload for `userId`, passing `settings` along. */
    suspend fun buildExport(
        userId: String,
        settings: List<Map<String, Any?>> = emptyList(),
    ): Map<String, List<Map<String, Any?>>> = withContext(Dispatchers.IO) {
        ready.await()
        ExportBuilder.build(db, userId, settings)
    }

    /** Merge an export payload into the database, returning the import result. */
    suspend fun importExport(
        payload: Map<String, List<Map<String, Any?>>>,
        userId: String,
    ): ImportResult = withContext(Dispatchers.IO) {
        ready.await()
        // Import and export both wait for readiness and run on the IO dispatcher, keeping blocking
        // Room work off the caller's thread.
        ExportImport.merge(payload, RoomImportTarget(db), userId)
    }

    fun observeUser(id: String): Flow<UserEntity?> = users.observe(id)

    /** Latest body weight for `userId`, or null when none has been recorded. */
    fun observeLatestWeight(userId: String): Flow<BodyMetricEntity?> =
        users.observeLatestWeight(userId)

    // ---- closing summaries ---------------------------------------------------

    /** A saved closing summary for `workoutId`, or null. */
    suspend fun savedClosing(workoutId: String): ChatClient.Closing? =
        db.chatDao().closingOf(workoutId)?.let {
            // The saved row maps field for field onto a Closing, including its stored rating and
            // rating reason.
            ChatClient.Closing(
                good = it.good,
                progress = it.progress,
                curiosity = it.curiosity,
                cheer = it.cheer,
                rest = it.rest,
                closingId = it.closingId,
                rating = it.rating,
                ratingReason = it.ratingReason,
            )
        }

    /** Persist a session's closing summary for later re-display. */
    suspend fun saveClosing(workoutId: String, c: ChatClient.Closing) {
        db.chatDao().saveClosing(
            ClosingMessageEntity(
                workoutId = workoutId,
                good = c.good,
                progress = c.progress,
                curiosity = c.curiosity,
                cheer = c.cheer,
                rest = c.rest,
                createdAt = now(),
                closingId = c.closingId,
            ),
        )
    }
    /** Record the user's feedback on a closing, with the reason cleaned by
     *  [ClosingFeedback], then flush the pending closing ratings. */
    suspend fun rateClosing(workoutId: String, rating: String, reason: String) {
        val dao = db.chatDao()
        // The stored reason is the cleaned value from ClosingFeedback, not the raw input.
        val kept = ClosingFeedback.cleanReason(rating, reason)
        // The rating is written with its timestamp before the flush, so this rating is among the
        // pending ones the flush sees.
        dao.rateClosing(workoutId, rating, kept, now())
        flushClosingRatings()
    }

}
