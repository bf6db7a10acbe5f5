/*
 * Runs the assistant through MainActivity under Robolectric, with the StandIn server started in
 * init before either rule. signIn accepts the terms and picks the first seeded user.
 * connectInBrowser takes the URI of the last activity the app started, has StandIn turn it into
 * the deep link for a fixed user, and delivers that link as a new intent to the running activity.
 * The tests follow the chat quota, a reply's call action, the closing message and its rating, and
 * the start-workout button that opens the login.
 */
package com.evnevia.gymtracker.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.evnevia.gymtracker.GymTrackerApp
import com.evnevia.gymtracker.MainActivity
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.chat.ChatData
import com.evnevia.gymtracker.data.repo.SessionStore
import com.evnevia.gymtracker.stubs.StandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The assistant from the app against the stand-in: chat with its quota, and the closing message of a finished workout. */
@RunWith(AndroidJUnit4::class)
class AssistantTest {
    init { StandIn.startForApp() }
    @get:Rule(order = 0) val signedOut = object : ExternalResource() {
        override fun before() = runBlocking { SessionStore(ApplicationProvider.getApplicationContext()).setCurrentUser(null) }
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = rule.activity.application as GymTrackerApp
    private val repo get() = app.container.repository
    /**
     * Formats with arguments, since chat_remaining takes two counts such as 9 and 10.
     */
    private fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)
    private fun waitFor(s: String) = rule.waitUntil(20_000) { rule.onAllNodes(hasText(s, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @After fun disconnect() = ChatClient.clearAll(ApplicationProvider.getApplicationContext())

    private fun signIn(): String {
        rule.onNodeWithText("Accept").performClick()
        rule.waitUntil(20_000) { runBlocking { repo.routines.users() }.isNotEmpty() }
        val user = runBlocking { repo.routines.users() }.first()
        waitFor(user.email)
        rule.onNodeWithText(user.email).performClick()
        waitFor(text(R.string.home_title))
        return user.id
    }

    /** The browser's part of the login the app opened, ending in the deep link sent back to MainActivity. */
    private fun connectInBrowser() {
        // Must run right after something has started the login page, because it reads the next
        // started activity.
        val page = shadowOf(app).nextStartedActivity.data.toString()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(StandIn.browserLogin(page, "assistant-test")))
        // Delivered on the UI thread through the instrumentation, the way a link reaches an
        // activity that is already open.
        rule.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule.activity, link) }
    }

    @Test fun connectAskAndTheQuotaCountsDownToADisabledSend() {
        signIn()
        // A dialer on the phone, so that a reply's tel: action gets its call button.
        val dialer = ComponentName("com.example.dialer", "com.example.dialer.Dial")
        shadowOf(app.packageManager).addActivityIfNotPresent(dialer)
        shadowOf(app.packageManager).addIntentFilterForActivity(dialer,
            IntentFilter(Intent.ACTION_DIAL).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tel") })
        rule.onNodeWithContentDescription("Open chat").performClick()
        rule.onNodeWithText(text(R.string.chat_connect)).performClick()
        connectInBrowser()
        waitFor(text(R.string.chat_placeholder))
        rule.onNode(hasSetTextAction()).performTextInput("How heavy on the chest press?")
        rule.onNodeWithText(text(R.string.chat_send)).performClick()
        waitFor("you asked \"How heavy on the chest press?\"")
        // One ask from the quota of ten leaves 9 of 10.
        waitFor(text(R.string.chat_remaining, 9, 10))
        rule.onNode(hasSetTextAction()).performTextInput("What is the phone of FitBox Ruzafa?")
        rule.onNodeWithText(text(R.string.chat_send)).performClick()
        waitFor("Call FitBox Ruzafa")
        rule.onNodeWithText("Call FitBox Ruzafa").performScrollTo()
        rule.onNodeWithText("Call FitBox Ruzafa").performClick()
        // Tapping the action starts a dial intent with the centre's tel: URI.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:+34963410218", dial.action to dial.data.toString())
        waitFor(text(R.string.chat_remaining, 8, 10))
        // Eight more asks sent straight through ChatClient use up the rest, taking the count from
        // 8 to 0.
        runBlocking { repeat(8) { ChatClient.ask("again", emptyList(), ChatData("", "", "", null)) } }
        // Send is checked with text in the field, so the exhausted quota is what leaves it
        // disabled.
        rule.onNode(hasSetTextAction()).performTextInput("one more")
        waitFor(text(R.string.chat_remaining, 0, 10))
        rule.onNodeWithText(text(R.string.chat_send)).assertIsNotEnabled()
    }

    @Test fun aFinishedWorkoutGetsItsClosingMessageAndItsRatingIsSent() {
        val userId = signIn()
        // Here the login is opened directly and finished by the browser step, without going
        // through the chat screen.
        ChatClient.openLogin(app)
        connectInBrowser()
        val w = runBlocking {
            // Builds the workout in the repository: one chest press set of 10 reps at 100 lb.
            repo.startWorkout(userId).id.also {
                val we = repo.openExercise(it, "ex_matrix_g7_s13_chest_press")
                repo.saveSet(we, null, listOf(Triple("reps", 10.0, "reps"), Triple("weight", 100.0, "lb")))
            }
        }
        waitFor(text(R.string.resume_title))
        // Goes back from the resume screen to reach the finish action.
        Espresso.pressBack()
        rule.onNodeWithText(text(R.string.action_finish_session)).performClick()
        waitFor("Today: 1 exercise")
        // Finishing stores a rest time for the machine, which is looked up by the id without the
        // ex_ prefix.
        assertNotNull(runBlocking { repo.restSeconds(userId, "matrix_g7_s13_chest_press") })
        // The closing saved for this workout gives the id that the rating must carry.
        val closingId = runBlocking { repo.savedClosing(w) }!!.closingId
        rule.onNodeWithContentDescription(text(R.string.closing_rate_ok_cd)).performScrollTo().performClick()
        waitFor(text(R.string.closing_rate_thanks))
        // Polls the ratings the server has recorded until one has this closing_id and the rating
        // ok.
        rule.waitUntil(10_000) { StandIn.startForApp().ratings().any { it.optLong("closing_id") == closingId && it.optString("rating") == "ok" } }
    }

    @Test fun aWorkoutJustStartedOffersTheAssistantAndItsButtonOpensTheLogin() {
        val userId = signIn()
        runBlocking { repo.startWorkout(userId) }
        // Starting a workout shows this button, and tapping it must start an activity on a URI of
        // the server.
        waitFor("Start raw start")
        rule.onNodeWithText("Start raw start").performClick()
        assertEquals(true, shadowOf(app).nextStartedActivity.data.toString().startsWith(StandIn.startForApp().url))
    }
}
