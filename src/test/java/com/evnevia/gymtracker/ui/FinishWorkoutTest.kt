package com.evnevia.gymtracker.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evnevia.gymtracker.GymTrackerApp
import com.evnevia.gymtracker.MainActivity
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.repo.SessionStore
import com.evnevia.gymtracker.stubs.StandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith

/** Jobs 4-6 from the app's start: finish a workout from its detail screen, see its summary and
 *  awards, find it in the history, edit its times there and delete it. */
@RunWith(AndroidJUnit4::class)
class FinishWorkoutTest {
    init { StandIn.startForApp() }
    @get:Rule(order = 0) val signedOut = object : ExternalResource() {
        override fun before() = runBlocking { SessionStore(ApplicationProvider.getApplicationContext()).setCurrentUser(null) }
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val repo get() = (rule.activity.application as GymTrackerApp).container.repository
    private fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)
    private fun shown(s: String) = rule.onAllNodes(hasText(s, substring = true)).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(s: String) = rule.waitUntil(10_000) { shown(s) }

    /** One workout of chest press, 10 reps at [kg] kg; left open unless [finish]. */
    private suspend fun workout(userId: String, kg: Double, finish: Boolean): String {
        val w = repo.startWorkout(userId)
        val we = repo.openExercise(w.id, "ex_matrix_g7_s13_chest_press")
        repo.saveSet(we, null, listOf(Triple("reps", 10.0, "reps"), Triple("weight", kg, "kg")))
        if (finish) repo.finishWorkout(w.id)
        return w.id
    }

    @Test fun finishFromDetailThenSummaryAwardsAndHistory() {
        rule.onNodeWithText("Accept").performClick()
        rule.waitUntil(30_000) { runBlocking { repo.routines.users() }.isNotEmpty() }
        val user = runBlocking { repo.routines.users() }.first()
        waitFor(user.email)
        rule.onNodeWithText(user.email).performClick()
        waitFor(text(R.string.home_title))
        val openId = runBlocking { workout(user.id, 40.0, finish = true); workout(user.id, 60.0, finish = false) }
        waitFor(text(R.string.resume_title))
        Espresso.pressBack()

        rule.onNodeWithContentDescription("Open session in progress").performClick()
        waitFor(text(R.string.totals_strength, 1, "10", "600"))
        rule.onNodeWithText(text(R.string.action_finish_session)).performClick()

        // The celebration opens over the summary: tap through to the record-set award's message.
        val award = text(R.string.award_record_set_big)
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Celebration", substring = true).fetchSemanticsNodes().isNotEmpty() }
        repeat(3) { if (!shown(award)) rule.onNodeWithContentDescription("Celebration", substring = true).performClick() }
        assertEquals(true, shown(award))
        assertEquals(true, shown(text(R.string.summary_total_volume, "600")))
        assertEquals(true, shown(text(R.string.summary_total_sets, 1)))

        // History, newest first: the finished workout heads it, and its bin removes it.
        while (shown(award)) rule.onNodeWithContentDescription("Celebration", substring = true).performClick()
        // Each block of the summary keeps its own text size.
        rule.onAllNodesWithContentDescription(text(R.string.text_bigger))[0].performClick()
        assertEquals(1 to 0, TextSize.blockStep(rule.activity, "summary_totals") to TextSize.blockStep(rule.activity, "summary_closing"))
        rule.onNodeWithContentDescription(text(R.string.back)).performClick()
        rule.onNodeWithContentDescription(text(R.string.action_workout_history)).performClick()
        waitFor(text(R.string.totals_strength, 1, "10", "600"))
        // Opened from there, its times edited across midnight keep the end on the next day.
        rule.onAllNodes(hasText(text(R.string.totals_strength, 1, "10", "600"), substring = true))[0].performClick()
        rule.onNodeWithText(text(R.string.edit_workout_times)).performClick()
        rule.onNode(hasSetTextAction() and hasText(text(R.string.workout_start))).performTextReplacement("23:30")
        rule.onNode(hasSetTextAction() and hasText(text(R.string.workout_end))).performTextReplacement("00:30")
        rule.onNodeWithText(text(R.string.save)).performClick()
        rule.waitUntil(10_000) { runBlocking { repo.observeHistory(user.id).first() }.any { it.endedAt?.minus(it.startedAt) == 3_600_000L } }
        rule.onNodeWithContentDescription(text(R.string.back)).performClick()
        // Its history row shows the edited times before its bin is used.
        val row = hasText("23:30", substring = true) and hasText(text(R.string.totals_strength, 1, "10", "600"), substring = true)
        rule.waitUntil(10_000) { rule.onAllNodes(row).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithContentDescription(text(R.string.delete_workout))[0].performClick()
        rule.onNodeWithText(text(R.string.delete)).performClick()   // an hour long, so it asks first
        rule.waitUntil(10_000) { !shown(text(R.string.totals_strength, 1, "10", "600")) }
        assertEquals(listOf(false), runBlocking { repo.observeHistory(user.id).first() }.map { it.id == openId })
    }
}
