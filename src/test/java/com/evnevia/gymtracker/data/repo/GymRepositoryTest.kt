/*
 * Tests GymRepository wired with a real database, a SessionStore and a seeding signal that is
 * completed only after CatalogSeeder has filled the catalog. The tests cover sign-in; logging,
 * editing and finishing workouts with their summary, awards and kcal; creating and running
 * routines; turning an assistant draft into a routine; and queuing a closing rating until the chat
 * client reconnects. lb builds reps and pound weight values; workout logs and finishes a whole
 * chest-press workout.
 */
package com.evnevia.gymtracker.data.repo

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.chat.RoutineItem
import com.evnevia.gymtracker.data.db.GymDatabase
import com.evnevia.gymtracker.stubs.StandIn
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The repository wired as AppContainer wires it (database, session, seeding), on a plain Application.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GymRepositoryTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = GymDatabase.build(app)
    /**
     * Declared before repo, so it exists when the repository is built, and completed only after
     * the seed in repo's also block.
     */
    private val seeded = CompletableDeferred<Unit>()
    private val repo = GymRepository(db, SessionStore(app), seeded).also {
        runBlocking { CatalogSeeder(app, db).seed() }
        seeded.complete(Unit)
    }
    private val press = "ex_matrix_g7_s13_chest_press"
    /**
     * Each Triple is measure id, value, unit; weights here are always in lb.
     */
    private fun lb(reps: Double, w: Double) = listOf(Triple("reps", reps, "reps"), Triple("weight", w, "lb"))

    @Test
    fun signInWithASeededUser() = runBlocking {
        // An unknown email returns null. Spaces around a known email are ignored, and a successful
        // sign-in becomes the current user.
        assertNull(repo.signIn("nobody@example.com"))
        assertEquals("user_b", repo.signIn(" alvaro@example.com ")?.id)
        assertEquals("user_b", repo.currentUserId.first())
    }

    /** Logs one chest-press workout for user_b and finishes it; returns its id. */
    private suspend fun workout(vararg sets: Double): String {
        val w = repo.startWorkout("user_b")
        val we = repo.openExercise(w.id, press)
        for (kg in sets) repo.saveSet(we, null, lb(10.0, kg))
        // A final pending set is saved before finishing, like the one the next test checks.
        repo.saveSet(we, null, lb(5.0, 40.0), pending = true)
        assertTrue(repo.finishWorkout(w.id))
        return w.id
    }

    @Test
    fun aWorkoutIsLoggedFinishedAndSummedUpWithAwardsAndKcal() = runBlocking {
        repo.signIn("alvaro@example.com")
        workout(100.0)
        val w = repo.startWorkout("user_b").id
        val we = repo.openExercise(w, press)
        repo.saveSet(we, null, lb(10.0, 110.0))
        repo.saveSet(we, null, lb(8.0, 60.0), pending = true)
        val sets = repo.observeSets(we).first()
        // Confirming the pending 8 × 60 set makes it a logged set.
        repo.confirmSet(sets[1].id)
        // Editing a set replaces its measurements.
        repo.saveSet(we, sets[0].id, lb(10.0, 120.0))
        repo.saveSet(we, null, lb(5.0, 40.0), pending = true)
        // Finishing drops the still-pending 5 × 40 set, leaving two sets numbered 1 and 2.
        assertTrue(repo.finishWorkout(w))

        val summary = repo.workoutSummary(w)!!
        assertEquals(2, summary.totalSets)
        // (10·120 + 8·60) lb = 1680 lb, times 0.45359237 is about 762.04 kg.
        assertEquals((10 * 120 + 8 * 60) * 0.45359237, summary.totalVolumeKg, 0.01)
        assertTrue(summary.kcal > 0)
        assertEquals(listOf(1, 2), repo.observeSets(we).first().map { it.orderIndex })
        // 120 lb x 10 beats the earlier 100 lb x 10 by more than 7 %.
        assertTrue("record_set:big" in repo.celebration(w).awards)
        assertEquals("M", repo.celebration(w).sex)
    }

    @Test
    fun theCalorieAwardComparesTheKcalSnapshotOnFinishing() = runBlocking {
        // Two like hours of training: the second's kcal is as high as the first's.
        val ids = List(2) {
            // Moving startedAt back by an hour gives each workout the same one-hour length, with
            // the same single set.
            val w = repo.startWorkout("user_b").also { db.workoutDao().update(it.copy(startedAt = it.startedAt - 3_600_000)) }
            repo.saveSet(repo.openExercise(w.id, press), null, lb(10.0, 100.0))
            assertTrue(repo.finishWorkout(w.id))
            w.id
        }
        assertTrue(repo.celebration(ids[1]).awards.any { it.startsWith("calorie_record") })
    }

    @Test
    fun aRoutineIsCreatedAndRun() = runBlocking {
        repo.signIn("alvaro@example.com")
        // One planned set of 8 × 90 lb, marked ideal.
        val plan = PlannedExercise(press, "slow", listOf(PlannedSet(lb(8.0, 90.0), "ideal")))
        val rid = repo.routines.create(userId = "user_b", name = "Push", exercises = listOf(plan),
            typeIds = listOf("strength"), zoneIds = listOf("chest"))
        // The edit saves the plan twice, so the routine then holds two exercises.
        assertTrue(repo.routines.edit(userId = "user_b", routineId = rid, name = "Push", description = "",
            exercises = listOf(plan, plan), typeIds = listOf("strength"), zoneIds = listOf("chest")))
        assertEquals(2, repo.routines.content(rid).size)
        assertEquals(listOf("Push"), repo.routines.rows("user_b").map { it.routine.name })
        // A routine with no exercises does not start, and leaves no open workout in the way.
        assertNull(repo.routines.startRun("user_b", repo.routines.create(userId = "user_b", name = "Empty", exercises = emptyList())))
        // startRun returns the new workout exercise's id. Its only set comes from the plan and is
        // still pending.
        val we = repo.routines.startRun("user_b", rid)!!
        val set = repo.observeSets(we).first().single()
        assertTrue(set.pending)
        repo.confirmSet(set.id)
        assertTrue(repo.finishWorkout(repo.workoutExercise(we)!!.workoutId))
        // After the run is finished, the sets shown for that routine exercise come from this
        // user's last session and equal the planned set's values.
        val shown = repo.routines.setsToShow("user_b", repo.workoutExercise(we)!!.routineExerciseId!!)
        assertEquals(SetsSource.MY_LAST_SESSION, shown.source)
        assertEquals(listOf(plan.sets.single()), shown.sets)
    }

    @Test
    fun aRoutineTheAssistantProposedIsSavedFromItsConversation() = runBlocking {
        repo.signIn("alvaro@example.com")
        val c = repo.chat.start("user_b", "Plan me a chest day")
        repo.chat.add(c, "user", "Plan me a chest day")
        val m = repo.chat.add(c, "assistant", "Here it is", model = "x/y", ms = 1200)
        // The second item names a machine that doesn't exist. The routine holds a single exercise:
        // 3 sets of 10 reps at 40 kg from the first item.
        val items = listOf(RoutineItem("matrix_g7_s13_chest_press", "Press", 3, 10, 40.0), RoutineItem("no_such_machine", "", 2, 8))
        val d = repo.chat.addDraft(m, items)
        assertEquals(listOf(c), repo.chat.conversations("user_b", "chest").map { it.id })
        assertEquals(c, repo.chat.todays("user_b")?.id)
        val draft = repo.chat.drafts(c).single()
        // The routine is built from the exercises stored as JSON on the draft.
        val rid = repo.chat.createRoutine("user_b", d, "From chat", RoutineItem.listFrom(draft.jsonExercises))!!
        val sets = repo.routines.content(rid).single().sets
        assertEquals(3, sets.size)
        assertEquals(listOf(Triple("reps", 10.0, "reps"), Triple("weight", 40.0, "kg")), sets[0].values)
        // After createRoutine, the draft points to the routine made from it.
        assertEquals(rid, repo.chat.drafts(c).single().routineId)
        repo.chat.deleteConversation(c)
        // Deleting the conversation removes its messages too.
        assertTrue(repo.chat.messages(c).isEmpty())
    }

    /** Connects to the stand-in assistant as the app does, through its login page. */
    private fun connect() {
        // openLogin starts an activity. Robolectric's shadow captures its URI, and handleIntent
        // receives the URI StandIn.browserLogin builds from that page.
        ChatClient.openLogin(app)
        val page = shadowOf(app).nextStartedActivity.data.toString()
        ChatClient.handleIntent(app, Intent(Intent.ACTION_VIEW, Uri.parse(StandIn.browserLogin(page, "alvaro"))))
    }

    @Test
    fun aClosingRatingIsQueuedAndSentOnceConnected() = runBlocking {
        StandIn.startForApp()
        repo.signIn("alvaro@example.com")
        val w = workout(100.0)
        connect()
        repo.saveClosing(w, ChatClient.closing(repo.closingData(app, w)!!)!!)
        // After ChatClient.save(app, null), the rating is only queued: one unsent row, which a
        // flush after reconnecting sends and clears.
        ChatClient.save(app, null)
        // The reason is stored trimmed.
        repo.rateClosing(w, "ko", "  too short  ")
        assertEquals("too short", repo.savedClosing(w)?.ratingReason)
        assertEquals(1, db.chatDao().unsentRatings().size)
        connect()
        assertTrue(repo.flushClosingRatings().isSuccess)
        assertEquals(0, db.chatDao().unsentRatings().size)
        // clearAll clears ChatClient's stored state at the end of the test.
        ChatClient.clearAll(app)
    }
}
