/*
 * Covers three paths from home to an exercise in the open workout of "user_a", plus the search,
 * type filter and sort of the exercise list. The order-0 rule accepts the terms and sets the
 * current user before the activity launches; StandIn is started once per class. tap scrolls the
 * screen's vertical list to the wanted node and clicks it. rows reads the list's row titles, and
 * logged waits for the exercise log before reading the open workout's exercises from the
 * repository.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evnevia.gymtracker.GymTrackerApp
import com.evnevia.gymtracker.MainActivity
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.repo.SessionStore
import com.evnevia.gymtracker.legal.TermsStore
import com.evnevia.gymtracker.stubs.StandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith

/** Job 2: from home, start a workout and pick exercises (pending muscles, the wizard, the list). */
@RunWith(AndroidJUnit4::class)
class StartWorkoutTest {
    @get:Rule(order = 0) val signedIn = object : ExternalResource() {
        override fun before() {
            val ctx = ApplicationProvider.getApplicationContext<Context>()
            TermsStore(ctx).accept()
            runBlocking { SessionStore(ctx).setCurrentUser("user_a") }
        }
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val repo get() = (rule.activity.application as GymTrackerApp).container.repository
    private fun text(id: Int) = rule.activity.getString(id)
    /**
     * A vertical range is required so that only a vertically scrolling list matches and a
     * horizontal one does not.
     */
    private val list = hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
    private fun shown(s: String) = rule.onAllNodes(hasText(s) or hasContentDescription(s)).fetchSemanticsNodes().isNotEmpty()
    /** Scrolls the screen's list to the node that shows [s] and taps it. */
    private fun tap(s: String) {
        val m = hasText(s) or hasContentDescription(s)
        // onNode(list) throws when there is no list or more than one, and runCatching swallows
        // that. The wait ends once a scroll succeeds or the node is already shown.
        rule.waitUntil(30_000) { runCatching { rule.onNode(list).performScrollToNode(m) }.isSuccess || shown(s) }
        // When several nodes match by text or content description, the first one is tapped.
        rule.onAllNodes(m)[0].performClick()
    }
    /** Titles of the list's rows on screen, top first. */
    private fun rows(): List<String> = rule.onAllNodes(list).fetchSemanticsNodes().flatMap { l ->
        l.children.mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text }
    }

    /** Waits for the exercise's log (its "add set" button) and gives the exercises of the open workout. */
    private fun logged(): List<String> {
        rule.waitUntil(10_000) { shown(text(R.string.add_set)) }
        // The !! fails the test if no workout is open.
        val w = runBlocking { repo.observeOpenWorkout("user_a").first() }!!
        return runBlocking { repo.observeUsedExercises(w.id).first() }
    }

    @Test fun pendingMusclesLeadToAnExerciseOfTheOpenWorkout() {
        tap(text(R.string.action_pending_muscles))
        tap(text(R.string.muscle_pectoralis_major))
        tap(text(R.string.exercise_push_ups))
        // Comparing whole lists also checks that push-ups is the only exercise used.
        assertEquals(listOf("ex_push_ups"), logged())
    }

    @Test fun theWizardLeadsToAnExerciseOfTheOpenWorkout() {
        tap(text(R.string.action_start_workout_original))
        tap(text(R.string.exercise_type_strength))
        tap(text(R.string.body_part_chest))
        tap(text(R.string.by_muscle))
        tap(text(R.string.muscle_pectoralis_major))
        tap(text(R.string.exercise_push_ups))
        assertEquals(listOf("ex_push_ups"), logged())
    }

    @Test fun theListsFiltersSearchAndSortChangeWhatItShows() {
        tap(text(R.string.action_start_workout))
        rule.waitUntil(10_000) { shown(text(R.string.search_exercise)) }
        // Accents and case are folded: "PRÉSS" keeps the presses only.
        val search = rule.onNodeWithText(text(R.string.search_exercise))
        // performTextInput adds to the field's current text, which is empty at this point.
        search.performTextInput("PRÉSS")
        // The list must also be non-empty, so an empty result cannot pass because all() is true
        // for it.
        rule.waitUntil(10_000) { rows().let { r -> r.isNotEmpty() && r.all { it.contains("press", ignoreCase = true) } } }
        // Leaving out the cardio type hides the treadmill.
        search.performTextReplacement("treadmill")
        rule.waitUntil(10_000) { rows() == listOf(text(R.string.machine_treadmill)) }
        rule.onNodeWithText(text(R.string.filter_type), substring = true).performClick()
        // Tapping the cardio type in the type filter leaves out the treadmill's only match, so the
        // empty-list message must appear.
        tap(text(R.string.exercise_type_cardio))
        rule.waitUntil(10_000) { shown(text(R.string.no_exercises_found)) }
        // With squats used, "most used" puts them first and A–Z does not.
        runBlocking { repo.openExercise(repo.observeOpenWorkout("user_a").first()!!.id, "ex_squats") }
        // Clearing the search shows the whole list again, and the default sort is expected to put
        // the now used squats first.
        search.performTextReplacement("")
        rule.waitUntil(10_000) { rows().firstOrNull() == text(R.string.exercise_squats) }
        // The sort button is found by its content description, "Sort " followed by the label of
        // the alphabetical option.
        rule.onNodeWithContentDescription("Sort ${text(R.string.sort_alpha)}").performClick()
        rule.waitUntil(10_000) { rows().let { it.isNotEmpty() && it.first() != text(R.string.exercise_squats) } }
    }

    companion object {
        /**
         * Runs once before any test instance and its rules, so the server address is set before
         * the first activity launches.
         */
        @BeforeClass @JvmStatic fun standIn() { StandIn.startForApp() }
    }
}
