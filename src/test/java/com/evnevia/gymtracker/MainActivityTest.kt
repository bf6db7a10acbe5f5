/*
 * Drives MainActivity under Robolectric through the terms gate, sign-in, a blocked-version screen,
 * the resume dialog and the text-size setting. StandIn.startForApp runs once before the class, and
 * the rule order signs the session out before the activity launches, so every test starts at the
 * terms gate. acceptTerms and signIn are the shared steps: signIn waits for seeded users, then
 * taps the first one's email and waits for home. waitFor polls the semantics tree for a node with
 * the given text.
 */
package com.evnevia.gymtracker

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evnevia.gymtracker.data.repo.SessionStore
import com.evnevia.gymtracker.stubs.StandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** The start of the program: MainActivity's gates, sign-in, home and settings, against the stand-in. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring
class MainActivityTest {
    // The session's DataStore lives as long as the JVM, so a user signed in by an earlier test is signed out first.
    @get:Rule(order = 0) val signedOut = object : ExternalResource() {
        // Order 0 runs before the compose rule at order 1 launches the activity, so MainActivity
        // starts with no current user.
        override fun before() = runBlocking { SessionStore(ApplicationProvider.getApplicationContext()).setCurrentUser(null) }
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so the repository is read from the running activity's application on each use.
     */
    private val repo get() = (rule.activity.application as GymTrackerApp).container.repository
    private fun text(id: Int) = rule.activity.getString(id)
    /**
     * Waits up to 10 s for at least one node whose text matches s.
     */
    private fun waitFor(s: String) = rule.waitUntil(10_000) { rule.onAllNodes(hasText(s)).fetchSemanticsNodes().isNotEmpty() }

    private fun acceptTerms() {
        rule.onNodeWithText("Accept").performClick()
        waitFor(text(R.string.sign_in_hint))
    }

    private fun signIn(): String {
        acceptTerms()
        // The users list stays empty until seeding has run, so this waits up to 30 s before
        // picking a user.
        rule.waitUntil(30_000) { runBlocking { repo.routines.users() }.isNotEmpty() }
        val user = runBlocking { repo.routines.users() }.first()
        waitFor(user.email)
        rule.onNodeWithText(user.email).performClick()
        waitFor(text(R.string.home_title))
        return user.id
    }

    @Test fun acceptingTheTermsLeadsToSignIn() {
        acceptTerms()
        rule.onNodeWithText(text(R.string.terms_gate_title)).assertDoesNotExist()
    }

    @Test fun decliningTheTermsFinishesTheActivity() {
        // The decline control is found by the literal lowercase text, not by a string resource.
        rule.onNodeWithText("decline").performClick()
        assertTrue(rule.activity.isFinishing)
    }

    @Test fun aBlockedVersionShowsOnlyTheBlockedScreen() {
        // Raises the minimum version code on the StandIn instance and stores a blocked answer,
        // then cycles the activity so it resumes again with both in place. The finally block
        // resets the code to 10 and calls obsoleteDismissed, so later tests see neither.
        val standIn = StandIn.startForApp()
        acceptTerms()
        standIn.minVersionCode = 13
        try {
            // The saved block answers when no check is due; the stand-in's answer when one is.
            rule.activity.getSharedPreferences("gymtracker_version", Context.MODE_PRIVATE).edit()
                .putLong("lastOk", System.currentTimeMillis()).putString("blocked", "Update now").commit()
            // Moving to CREATED and back to RESUMED reruns the start and resume callbacks without
            // recreating the activity.
            rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
            waitFor(text(R.string.version_blocked_title))
            rule.onNodeWithText(text(R.string.sign_in_hint)).assertDoesNotExist()
        } finally {
            standIn.minVersionCode = 10
            com.evnevia.gymtracker.chat.VersionCheck.obsoleteDismissed()
        }
    }

    @Test fun signingInShowsHome() {
        val userId = signIn()
        // The first value of the currentUserId flow must equal the id of the user signIn tapped.
        assertTrue(runBlocking { repo.currentUserId.first() } == userId)
    }

    @Test fun theResumeDialogClosesAnInterruptedWorkout() {
        val userId = signIn()
        // The workout is opened in the repository while home is showing, which must bring up the
        // resume dialog. The test then waits until closing it leaves no open workout.
        runBlocking { repo.startWorkout(userId) }
        waitFor(text(R.string.resume_title))
        rule.onNodeWithText(text(R.string.close_it)).performClick()
        rule.waitUntil(10_000) { runBlocking { repo.observeOpenWorkout(userId).first() } == null }
        rule.onNodeWithText(text(R.string.resume_title)).assertDoesNotExist()
    }

    @Test fun aTextSizeChangeApplies() {
        signIn()
        rule.onNodeWithContentDescription(text(R.string.user_menu)).performClick()
        rule.onNodeWithText(text(R.string.settings_title)).performClick()
        val sample = rule.onNodeWithText(text(R.string.text_size_sample))
        val before = sample.fetchSemanticsNode().size.height
        // SetProgress to 3f moves the slider to its third step, which must show the XXL label and
        // make the sample text taller than before.
        rule.onNodeWithContentDescription("Text size").performSemanticsAction(SemanticsActions.SetProgress) { it(3f) }
        rule.waitForIdle()
        rule.onNodeWithText(text(R.string.text_size_xxl)).assertExists()
        assertTrue(sample.fetchSemanticsNode().size.height > before)
    }

    companion object {
        @BeforeClass @JvmStatic fun standIn() { StandIn.startForApp() }
    }
}
