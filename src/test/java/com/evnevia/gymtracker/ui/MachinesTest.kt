/*
 * Drives the app's machine screens under Robolectric: opening machines by QR code, filtering the
 * machine list by availability, and renaming a machine. The order-0 rule starts StandIn, accepts
 * the terms, signs in and links "QR-LEG" to the leg press. All of this happens before the order-1
 * rule launches MainActivity, so the app opens signed in and the link is already stored. scan puts
 * a code in the gymtracker.qr system property, which the GmsBarcodeScanner in stubs returns as its
 * result, then taps the scan button and waits for the machine page's "Edit name".
 * ChatClient.clearAll runs after each test.
 */
package com.evnevia.gymtracker.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evnevia.gymtracker.GymTrackerApp
import com.evnevia.gymtracker.MainActivity
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.legal.TermsStore
import com.evnevia.gymtracker.stubs.StandIn
import com.evnevia.gymtracker.sync.ApiResult
import com.evnevia.gymtracker.sync.CentersClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
class MachinesTest {
    /**
     * The machine id that "QR-LEG" is linked to and that "QR-NEW" is expected to be linked to.
     */
    private val machine = "matrix_g7_s70_leg_press"
    /**
     * Read through the application context rather than rule.activity, so the order-0 rule can use
     * it before any activity exists.
     */
    private val repo get() = ApplicationProvider.getApplicationContext<GymTrackerApp>().container.repository

    @get:Rule(order = 0)
    val signedIn = object : ExternalResource() {
        override fun before() {
            StandIn.startForApp()
            TermsStore(ApplicationProvider.getApplicationContext()).accept()
            // Links the code before launch, so the first scan in a test finds a known machine.
            runBlocking { repo.signIn("angeles@example.com"); repo.linkQr("QR-LEG", machine) }
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun scan(qr: String) {
        // The property stays set in the JVM until the next scan replaces it; an empty or missing
        // value would make the scan cancel.
        System.setProperty("gymtracker.qr", qr)
        rule.onNodeWithContentDescription("Scan machine QR").performClick()
        waitText("Edit name")
    }

    /**
     * Polls for up to 30 s until the text's presence equals [shown], so shown = false waits for it
     * to disappear. The unmerged tree also finds text inside merged rows.
     */
    private fun waitText(text: String, shown: Boolean = true) = rule.waitUntil(30_000) {
        rule.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() == shown
    }

    @After fun disconnect() = ChatClient.clearAll(ApplicationProvider.getApplicationContext())

    @Test
    fun linkedQrOpensItsMachineAndUnknownQrThereLinksIt() {
        // A known code opens the leg press page; the next scan is made from that page.
        scan("QR-LEG")
        scan("QR-NEW")
        // The link is written after a lookup that resumes on the main looper: let it run between checks.
        rule.waitUntil(30_000) { rule.waitForIdle(); runBlocking { repo.machineOfQr("QR-NEW") } == machine }
    }

    @Test @Config(qualifiers = "h1000dp")
    fun machineMarkedUnavailableLeavesTheAvailableFilter() {
        // Roles come from the linked centre: "ana" manages centre 101.
        val login = StandIn.browserLogin(StandIn.startForApp().url + "/app/login", "ana")
        // The deep link from browserLogin goes to ChatClient as a VIEW intent, after openLogin, as
        // the app would receive it from the browser.
        ChatClient.openLogin(ApplicationProvider.getApplicationContext())
        ChatClient.handleIntent(ApplicationProvider.getApplicationContext(), Intent(Intent.ACTION_VIEW, Uri.parse(login)))
        // The cast throws if the centre lookup does not return ApiResult.Ok, which fails the test
        // at this line.
        runBlocking { repo.linkCenter("user_a", (CentersClient.center(101) as ApiResult.Ok).value) }
        rule.onNodeWithContentDescription("Machines").performClick()
        rule.waitUntil(30_000) { rule.onAllNodesWithContentDescription("Availability yes").fetchSemanticsNodes().isNotEmpty() }
        // The first text field on the screen is taken to be the list's search box.
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Total Gym")
        openTitled("Total Gym Elevate Core Adjustable")
        Espresso.pressBack()
        // Turns on the available-only filter before the leg press is marked unavailable.
        rule.onNodeWithContentDescription("Availability yes").performClick()
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("G7")
        openTitled("Matrix G7 Leg Press")
        // The indices depend on the order of the switches on the machine page, which the next
        // line's comment gives.
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.onAllNodes(isToggleable())[1].performClick() // switches: favourite, available in the gym, ...
        Espresso.pressBack()
        // With the available-only filter on, the leg press must leave the list once it is marked
        // unavailable.
        waitText("Matrix G7 Leg Press", shown = false)
        rule.onNodeWithContentDescription("Availability no").performClick()
        waitText("Matrix G7 Leg Press")
        // The row shows the heart and is dimmed (ImageTextRow's Modifier.alpha, a graphicsLayer listing its alpha).
        val row = rule.onNode(hasText("Matrix G7 Leg Press") and hasContentDescription("Favourite")).fetchSemanticsNode()
        // Matches the exact float 0.45f on any modifier of the row's layout node that lists an
        // "alpha" element.
        assertTrue(row.layoutInfo.getModifierInfo().any { i ->
            (i.modifier as? InspectableValue)?.inspectableElements?.any { it.name == "alpha" && it.value == 0.45f } == true })
    }

    /** Opens the listed machine; its page is titled and headed by the machine's name. */
    private fun openTitled(name: String) {
        waitText(name)
        rule.onNodeWithText(name).performClick()
        waitText("Edit name")
        // Exactly two nodes must carry the name: the page title and the heading.
        rule.onAllNodesWithText(name).assertCountEquals(2)
    }

    @Test
    fun renamedMachineShowsItsNameAndRestoresTheOld() {
        scan("QR-LEG")
        // The button can lie below the visible area, so it is scrolled to first.
        rule.onNodeWithText("Edit name").performScrollTo().performClick()
        // Limited to the dialog so that other text fields and Save buttons on the page are not
        // matched.
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("My leg press")
        rule.onNode(hasText("Save") and hasAnyAncestor(isDialog())).performClick()
        waitText("My leg press")
        rule.onNodeWithText("Restore names").performScrollTo().performClick()
        waitText("My leg press", shown = false)
        // onFirst is used because the series name can appear more than once on the page.
        rule.onAllNodesWithText("Matrix G7 series").onFirst().assertExists()
    }
}
