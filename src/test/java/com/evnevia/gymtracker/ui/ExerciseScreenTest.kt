/*
 * Runs the exercise screen of MainActivity under Robolectric, with the terms accepted and user_a
 * signed in before launch. openChestPress starts a workout from home, filters the exercise list
 * and opens the chest press, returning the id of the workout's only exercise entry. addSet fills
 * in and saves a set through the plus buttons. One test follows sets through save, duplicate,
 * delete and confirm in the repository. The other arms the rest alarm with a done set and fires
 * its last alarm to get the notification.
 */
package com.evnevia.gymtracker.ui

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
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
import org.robolectric.Shadows.shadowOf

/** Job 3: the sets of an exercise opened from home, and the rest alarm a done set arms. */
@RunWith(AndroidJUnit4::class)
class ExerciseScreenTest {
    /**
     * Ordered before the compose rule, so the activity launches already past the terms and signed
     * in.
     */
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
     * Matches the whole text or the content description, so icon buttons are found too.
     */
    private fun shown(s: String) = rule.onAllNodes(hasText(s) or hasContentDescription(s)).fetchSemanticsNodes().isNotEmpty()
    private fun tap(s: String) {
        rule.waitUntil(30_000) { shown(s) }
        val node = rule.onAllNodes(hasText(s) or hasContentDescription(s))[0]
        // Scrolling fails for a node outside a scrollable container; that failure is ignored and
        // the click still happens.
        runCatching { node.performScrollTo() }
        node.performClick()
    }
    private fun sets(weId: String) = runBlocking { repo.observeSets(weId).first() }

    /** Home → start workout → the list → the chest press: the exercise's screen. */
    private fun openChestPress(): String {
        tap(text(R.string.action_start_workout))
        tap(text(R.string.search_exercise))
        rule.onNodeWithText(text(R.string.search_exercise)).performTextInput("G7 chest")
        tap(text(R.string.machine_matrix_g7_s13_chest_press))
        rule.waitUntil(10_000) { shown(text(R.string.add_set)) }
        val w = runBlocking { repo.observeOpenWorkout("user_a").first() }!!
        // single fails unless the workout holds exactly one exercise.
        return runBlocking { repo.observeWorkoutExercises(w.id).first() }.single().id
    }

    /** Types 10 reps × 40 kg into the new set's editor and saves it. */
    private fun addSet() {
        tap(text(R.string.add_set))
        // Two taps of +5 give 10 reps, and four taps of +10 give 40 kg.
        repeat(2) { rule.onNodeWithContentDescription("Reps +5").performScrollTo().performClick() }
        repeat(4) { rule.onNodeWithContentDescription("Weight +10").performScrollTo().performClick() }
        rule.onNodeWithText(text(R.string.save)).performClick()
    }

    @Test fun setsAreSavedDuplicatedDeletedAndConfirmed() {
        val weId = openChestPress()
        addSet()
        // The first set is suggested as the warm-up.
        rule.waitUntil(10_000) { shown("10 × 40 kg (${text(R.string.mark_warmup)})") }
        // At this point only two measurements exist: reps 10 and weight 40.
        assertEquals(setOf("reps" to 10.0, "weight" to 40.0),
            runBlocking { repo.observeMeasurements(weId).first() }.map { it.measureTypeId to it.value }.toSet())
        // Duplicate and edit opens the editor on the copy's values: saved unchanged, they stay.
        tap("Set 1 actions")
        tap(text(R.string.duplicate_edit_set))
        tap(text(R.string.save))
        fun values() = runBlocking { repo.observeMeasurements(weId).first() }.map { it.measureTypeId to it.value }
        // Two sets, each with reps and weight, make four measurements.
        rule.waitUntil(10_000) { sets(weId).size == 2 && values().size == 4 }
        assertEquals(listOf("reps" to 10.0, "reps" to 10.0, "weight" to 40.0, "weight" to 40.0), values().sortedBy { it.first })
        tap("Set 1 actions")
        tap(text(R.string.duplicate_set))
        // A plain duplicate adds a third set without opening the editor.
        rule.waitUntil(10_000) { sets(weId).size == 3 && shown("10 × 40 kg") }
        tap("Set 3 actions")
        tap(text(R.string.delete))
        // Delete appears twice on screen, and only the node inside the dialog confirms.
        rule.onNode(hasText(text(R.string.delete)) and hasAnyAncestor(isDialog())).performClick()
        rule.waitUntil(10_000) { sets(weId).size == 2 }
        // A copied set stays pending until it is confirmed.
        runBlocking { repo.saveSet(weId, null, listOf(Triple("reps", 8.0, "reps")), "", true) }
        tap(text(R.string.confirm_set_done))
        // Passes once the pending set is confirmed, leaving three sets and none of them pending.
        rule.waitUntil(10_000) { sets(weId).let { s -> s.size == 3 && s.none { it.pending } } }
    }

    @Test fun aDoneSetArmsTheRestAlarmWhoseReceiverPostsTheNotification() {
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        openChestPress()
        // Rest alarms are switched on before the set is saved, so saving the set arms them.
        tap(text(R.string.rest_toggle))
        addSet()
        val alarms = shadowOf(rule.activity.getSystemService(AlarmManager::class.java))
        // Keeps only the rest alarms, told apart by the receiver class their PendingIntent
        // targets.
        fun rest() = alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.component?.className == RestAlarmReceiver::class.java.name }
        // Three short beeps and the long one at the end of the rest.
        rule.waitUntil(10_000) { shown("10 × 40 kg (${text(R.string.mark_warmup)})") && rest().size == 4 }
        // Fires only the alarm due last, so exactly one notification is expected.
        alarms.fireAlarm(rest().maxBy { it.triggerAtMs })
        // Lets the receiver run on the main looper before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(rule.activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(RestAlarm.CHANNEL, posted.channelId)
        assertEquals(text(R.string.rest_done_title), posted.extras.getString(Notification.EXTRA_TITLE))
    }

    companion object {
        /**
         * Starts the server once before the class, ahead of any rule or activity.
         */
        @BeforeClass @JvmStatic fun standIn() { StandIn.startForApp() }
    }
}
