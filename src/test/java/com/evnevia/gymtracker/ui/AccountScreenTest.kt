/*
 * Runs the account screens of MainActivity under Robolectric against the StandIn server. A rule
 * ordered before the compose rule clears the signed-in user, so each launch starts at the terms
 * prompt. openAccount then accepts the terms, signs in as the first seeded user, connects and
 * opens the account page. The helpers wait through until, which idles the main looper on every
 * poll, and they click the last clickable node that matches a text. The tests check the repository
 * and UserSettings, not only the screen.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evnevia.gymtracker.GymTrackerApp
import com.evnevia.gymtracker.MainActivity
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.data.repo.SessionStore
import com.evnevia.gymtracker.stubs.StandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

/** The account job from the program's start: profile and centre, export / import, deleting the account. */
@RunWith(AndroidJUnit4::class)
class AccountScreenTest {
    private val server = StandIn.startForApp()
    @get:Rule(order = 0) val signedOut = object : ExternalResource() {
        override fun before() = runBlocking { SessionStore(ApplicationProvider.getApplicationContext()).setCurrentUser(null) }
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    /**
     * These are getters because rule.activity exists only after the compose rule has launched the
     * activity.
     */
    private val ctx get() = rule.activity
    private val repo get() = (ctx.application as GymTrackerApp).container.repository
    private fun text(id: Int) = ctx.getString(id)
    private fun nodes(s: String, sub: Boolean) = rule.onAllNodes(hasText(s, substring = sub) and hasClickAction())
    // The main looper runs the view models' work (Dispatchers.Main) while the test waits.
    private fun until(c: () -> Boolean) = rule.waitUntil(30_000) { ShadowLooper.idleMainLooper(); c() }
    private fun waitFor(s: String) = until { rule.onAllNodes(hasText(s, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Waits for a match and clicks the last one, so when a label appears more than once its last
     * node is used.
     */
    private fun click(s: String, sub: Boolean = false) {
        until { nodes(s, sub).fetchSemanticsNodes().isNotEmpty() }
        nodes(s, sub).onLast().performSemanticsAction(SemanticsActions.OnClick)
    }
    /**
     * Opens the field by its label, replaces the text in the one editable node on screen, and
     * saves. A second editable node would make onNode fail.
     */
    private fun edit(label: Int, value: String) {
        click(text(label)); rule.onNode(hasSetTextAction()).performTextReplacement(value); click(text(R.string.save))
    }
    /**
     * No started page is read here: the deep link is built from the fixed login URL and passed to
     * handleIntent straight after openLogin.
     */
    private fun connect(login: String) {
        ChatClient.openLogin(ctx)
        ChatClient.handleIntent(ctx, Intent(Intent.ACTION_VIEW, Uri.parse(StandIn.browserLogin("${server.url}/app/login", login))))
    }

    /** Accepts the terms, signs in as the first seeded user, connects to the services and opens the account. */
    private fun openAccount(login: String): String {
        click("Accept")
        // Polls the repository until seeded users exist, then picks one.
        rule.waitUntil(30_000) { runBlocking { repo.routines.users() }.isNotEmpty() }
        val user = runBlocking { repo.routines.users() }.first()
        click(user.email)
        waitFor(text(R.string.home_title))
        connect(login)
        rule.onNodeWithContentDescription(text(R.string.user_menu)).performClick()
        click(text(R.string.menu_account))
        waitFor(text(R.string.account_data))
        return user.id
    }

    @After fun disconnect() = ChatClient.clearAll(ApplicationProvider.getApplicationContext())

    @Test fun editTheProfileAndPickACentre() {
        val uid = openAccount("profile")
        edit(R.string.first_name, "Ana")
        // Typed with a decimal comma; the stored weight is checked as 61.5 below.
        edit(R.string.weight, "61,5")
        click(text(R.string.center_find)); click("Valencia"); click("FitBox"); click("FitBox Ruzafa", sub = true)
        waitFor("Calle de Sueca 12, 46006")
        // The centre's schedule becomes the closing-time settings.
        until { UserSettings.schedule.value.of(2) == DayHours(390, 1380, 1350) }
        runBlocking {
            val u = repo.observeUser(uid).first()!!
            assertEquals("Ana" to "FitBox Ruzafa", u.firstName to u.gymCenter)
            assertEquals(61.5, repo.observeLatestWeight(uid).first()!!.weightKg!!, 0.0)
            assertEquals(101L, repo.linkedCenter(uid)!!.id)
        }
    }

    @Test fun exportEraseAndImportBringTheWorkoutsAndSettingsBack() {
        val uid = openAccount("porter")
        // The new workout is given an end time one hour (3 600 000 ms) after its start.
        val w = runBlocking { repo.startWorkout(uid).also { repo.updateWorkoutTimes(it.id, it.startedAt, it.startedAt + 3_600_000) } }
        UserSettings.setHistoryWeeks(ctx, 3)
        click(text(R.string.export_title)); click(text(R.string.export_confirm))
        waitFor(text(R.string.export_done))
        // Wipes the workout, the settings file and the in-memory settings, so only the import can
        // bring back the workout and the 3 history weeks.
        runBlocking { repo.deleteWorkout(w.id) }
        ctx.getSharedPreferences("gymtracker_settings", Context.MODE_PRIVATE).edit().clear().commit()
        UserSettings.load(ctx)
        rule.onNodeWithContentDescription(text(R.string.back)).performClick()
        click(text(R.string.import_title))
        waitFor(text(R.string.export_status_recibida))
        // The status is shown through its string resource, and no node carries the bare text
        // received.
        assertEquals(0, rule.onAllNodes(hasText("received")).fetchSemanticsNodes().size)
        click("1 workout", sub = true)
        waitFor(text(R.string.import_result))
        assertEquals(listOf(w.id), runBlocking { repo.observeHistory(uid).first() }.map { it.id })
        assertEquals(3, UserSettings.historyWeeks.value)
    }

    @Test fun theAccountIsErasedHereOnlyOnceTheServiceHasDeletedIt() {
        val uid = openAccount("leaver")
        runBlocking { repo.addWeight(uid, 70.0) }
        ChatClient.clearAll(ctx)
        // The delete label is tapped twice and then the final confirmation, each tap taking the
        // last matching node.
        click(text(R.string.delete_account)); click(text(R.string.delete_account)); click(text(R.string.delete_account_final))
        // Without a token the service refuses, so a login error is shown and both the local weight
        // and the signed-in user remain.
        waitFor(text(R.string.api_err_login))
        runBlocking { assertNotNull(repo.observeLatestWeight(uid).first()); assertEquals(uid, repo.currentUserId.first()) }
        connect("leaver")
        click(text(R.string.delete_account)); click(text(R.string.delete_account)); click(text(R.string.delete_account_final))
        // Once the service has deleted the account, the local data and the session are gone, the
        // app is back at sign-in, and no token is left.
        waitFor(text(R.string.sign_in_hint))
        runBlocking { assertNull(repo.observeLatestWeight(uid).first()); assertNull(repo.currentUserId.first()) }
        assertNull(ChatClient.token.value)
    }
}
