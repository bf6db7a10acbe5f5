/*
 * Runs the routines flow from a signed-out start. It accepts, picks the first user and creates
 * "Leg day" with one planned set each for Squats and Plank. It then copies the routine, deletes
 * one of the two, finds the survivor under "mine", and runs it. The click and type helpers act on
 * the last matching node, scrolling a lazy list when the node is not composed. The repository is
 * read with runBlocking to check what each UI step wrote.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evnevia.gymtracker.GymTrackerApp
import com.evnevia.gymtracker.MainActivity
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.repo.PlannedSet
import com.evnevia.gymtracker.data.repo.SessionStore
import com.evnevia.gymtracker.stubs.StandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith

/** The routines job from the program's start: create through the picker with planned sets, copy, delete, find under "mine", run. */
@RunWith(AndroidJUnit4::class)
class RoutinesTest {
    /**
     * Runs when the instance is built, before any rule, so the server address is set before the
     * activity launches.
     */
    init { StandIn.startForApp() }
    /**
     * With no current user, the app opens on its start screens rather than on a user's home.
     */
    @get:Rule(order = 0) val signedOut = object : ExternalResource() {
        override fun before() = runBlocking { SessionStore(ApplicationProvider.getApplicationContext()).setCurrentUser(null) }
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val repo get() = (rule.activity.application as GymTrackerApp).container.repository
    private fun text(id: Int, vararg a: Any) = rule.activity.getString(id, *a)

    /** The last node [m] finds, the screen's lazy list scrolled to it when it is not composed. */
    private fun last(m: SemanticsMatcher) = rule.onAllNodes(m).also { all ->
        rule.waitUntil(10_000) {
            // Stops when the node exists or a scroll to it succeeds. A missing list or match makes
            // the scroll throw, which is swallowed, so polling goes on for up to 10 s.
            all.fetchSemanticsNodes().isNotEmpty() ||
                runCatching { rule.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(m) }.isSuccess
        }
    }.onLast()
    /**
     * Requiring a click action keeps plain labels with the same text from being picked; OnClick is
     * sent as a semantics action rather than a touch.
     */
    private fun click(s: String) = last((hasText(s) or hasContentDescription(s)) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
    private fun type(label: String, v: String) = last(hasSetTextAction() and hasText(label)).performTextReplacement(v)
    /**
     * Counts routines named "Leg day", so a copy that keeps the name brings the count to 2.
     */
    private fun named(uid: String) = runBlocking { repo.routines.rows(uid) }.filter { it.routine.name == "Leg day" }

    @Test fun createCopyDeleteFindUnderMineAndRun() {
        click("Accept")
        rule.waitUntil(30_000) { runBlocking { repo.routines.users() }.isNotEmpty() }
        // Takes the first user the repository lists, taps its email to sign in, and keeps its id.
        val uid = runBlocking { repo.routines.users() }.first().also { click(it.email) }.id
        click(text(R.string.action_my_routines)); click(text(R.string.routine_new))
        type(text(R.string.routine_name), "Leg day")
        // Each triple gives the exercise, the label of the field for its first set, and the value
        // typed there.
        for ((ex, field, v) in listOf(Triple("Squats", R.string.reps, "12"), Triple("Plank", R.string.duration_sec, "60"))) {
            click(text(R.string.routine_add_exercise))
            type(text(R.string.search_exercise), ex); click(ex)
            click(text(R.string.add_set)); click(text(R.string.set_number, 1))
            type(text(field), v); click(text(R.string.save))
        }
        click(text(R.string.save))
        click(text(R.string.routine_copy))
        rule.waitUntil(10_000) { named(uid).size == 2 }
        // After two delete taps, the wait below expects one "Leg day" to remain.
        click(text(R.string.delete)); click(text(R.string.delete))
        rule.waitUntil(10_000) { named(uid).size == 1 }
        val r = named(uid).single().routine
        // Typed values are stored as doubles with their units: "12" reps becomes 12.0 "reps", "60"
        // seconds becomes 60.0 "s". single() fails if an exercise holds more than one set.
        assertEquals(listOf("ex_squats" to PlannedSet(listOf(Triple("reps", 12.0, "reps"))), "ex_plank" to PlannedSet(listOf(Triple("duration", 60.0, "s")))),
            runBlocking { repo.routines.content(r.id) }.map { it.exerciseId to it.sets.single() })
        rule.activity.onBackPressedDispatcher.onBackPressed()
        click(text(R.string.routines_mine)); last(hasText("Leg day"))
        rule.activity.onBackPressedDispatcher.onBackPressed()
        click(text(R.string.action_run_routine)); click("Leg day")
        last(hasText("Squats"))
        // The !! fails the test if running the routine opened no workout.
        val w = runBlocking { repo.observeOpenWorkout(uid).first()!! }
        assertEquals(r.id, w.routineId)
        // Squats was added first, so it is expected to be the workout's first exercise.
        assertEquals("ex_squats", runBlocking { repo.observeWorkoutExercises(w.id).first() }.first().exerciseId)
    }
}
