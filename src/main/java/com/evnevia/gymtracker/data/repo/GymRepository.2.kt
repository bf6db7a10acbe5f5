package com.evnevia.gymtracker.data.repo

import android.content.Context

import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.chat.ChatData
import com.evnevia.gymtracker.chat.ChatDataBuilder
import com.evnevia.gymtracker.chat.ClosingDataBuilder
import com.evnevia.gymtracker.chat.ClosingFeedback
import com.evnevia.gymtracker.data.db.GymDatabase
import com.evnevia.gymtracker.data.db.RestTimeEntity
import com.evnevia.gymtracker.data.db.UserDao
import com.evnevia.gymtracker.data.db.WorkoutDao
import com.evnevia.gymtracker.ui.KcalProfile
import com.evnevia.gymtracker.ui.ProfileOptions

import kotlinx.coroutines.flow.first

import org.json.JSONObject

class GymRepository(
    private val db: GymDatabase,
    private val users: UserDao,
    internal val workouts: WorkoutDao,
) {

    // ---- closing feedback ---------------------------------------------------

    /**
     * Closing ratings are persisted locally and retried here: every rating that
     * is still unsent is handed to [ClosingFeedback.flush], and each one that
     * went through is marked sent. Any failure ends up in the returned [Result].
     */
    suspend fun flushClosingRatings(): Result<Unit> = runCatching {
        val dao = db.chatDao()
        val pending = dao.unsentRatings().map {
            ClosingFeedback.Pending(it.workoutId, it.closingId, it.rating, it.ratingReason, it.ratingSent)
        }
        // Only items returned by flush are marked, so any rating that failed to send stays unsent
        // for a later retry.
        ClosingFeedback.flush(pending) { ChatClient.rateClosing(it) }.forEach {
            // A null rating here throws inside runCatching, so ratings marked earlier in this loop
            // stay marked and the rest are retried on the next call.
            dao.markRatingSent(it.workoutId, it.rating!!, it.reason ?: "")
        }
    }

    /**
     * Stores the per-exercise rest advice locally. Silently ignored when the
     * workout row or its owner isn't local (no owner to attach rest times to).
     */
    suspend fun saveRestTimes(workoutId: String, rest: Map<String, ChatClient.RestAdvice>) {
        val userId = workouts.byId(workoutId)?.userId ?: return
        // The owner lookup runs first, but an empty map still writes nothing.
        if (rest.isEmpty()) return
        db.chatDao().upsertRestTimes(rest.map { (code, r) ->
            RestTimeEntity(
                exerciseCode = code,
                userId = userId,
                seconds = r.seconds,
                why = r.why,
                recordedAtEpochMillis = System.currentTimeMillis(),
            )
        })
    }

    /**
     * Null when no rest time is stored for this user and exercise code.
     */
    suspend fun restSeconds(userId: String, code: String): Int? =
        db.chatDao().restSeconds(userId, code)

    /**
     * Builds the closing-chat `data` payload for a workout from the local
     * database.
     */
    fun closingData(context: Context, workoutId: String): JSONObject =
        ClosingDataBuilder.build(context, db.openHelper.readableDatabase, workoutId)

    /**
     * The on-device dataset behind chat's data block for a user.
     */
    fun chatData(context: Context, userId: String): ChatData =
        ChatDataBuilder.build(context, db.openHelper.readableDatabase, userId)

    /**
     * Profile for the burn estimate: the profile row plus latest body weight and
     * height metrics. Values stay null when nothing's logged yet; sex is empty
     * unless it is "F" or "M".
     */
    suspend fun kcalProfile(userId: String): KcalProfile {
        // Null when the user has no profile row, which leaves age null and sex empty.
        val u = users.byId(userId)
        // first() reads the flow's current value once and stops collecting, so this call never
        // keeps observing.
        val weight = users.observeLatestWeight(userId).first()?.weightKg
        // The height metric is widened to Double because KcalProfile takes it that way.
        val height = users.observeLatestHeight(userId).first()?.heightCm?.toDouble()
        return KcalProfile(
            bodyKg = weight,
            heightCm = height,
            ageYears = ProfileOptions.ageYears(u?.birthDateEpochDay),
            sex = u?.sex?.takeIf { it == "F" || it == "M" } ?: "",
        )
    }

    /**
     * Latest body weight in kg, or 75.0 when none is logged.
     */
    suspend fun bodyKgOrDefault(userId: String): Double =
        users.observeLatestWeight(userId).first()?.weightKg ?: 75.0

}
