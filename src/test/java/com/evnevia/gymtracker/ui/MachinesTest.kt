package com.evnevia.gymtracker.ui

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasSetTextAction
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evnevia.gymtracker.GymTrackerApp
import com.evnevia.gymtracker.MainActivity
import com.evnevia.gymtracker.legal.TermsStore
import com.evnevia.gymtracker.stubs.StandIn
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MachinesTest {
    private val machine = "matrix_g7_s70_leg_press"
    private val repo get() = ApplicationProvider.getApplicationContext<GymTrackerApp>().container.repository

    @get:Rule(order = 0)
    val signedIn = object : ExternalResource() {
        override fun before() {
            StandIn.startForApp()
            TermsStore(ApplicationProvider.getApplicationContext()).accept()
            runBlocking { repo.signIn("angeles@example.com"); repo.linkQr("QR-LEG", machine) }
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun scan(qr: String) {
        System.setProperty("gymtracker.qr", qr)
        rule.onNodeWithContentDescription("Scan machine QR").performClick()
        rule.waitUntil(15_000) { rule.onAllNodesWithText("Edit name", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun renamedMachineShowsItsNameAndRestoresTheOld() {
        scan("QR-LEG")
        rule.onNodeWithText("Edit name", useUnmergedTree = true).performClick()
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("My leg press")
        rule.onNodeWithText("Save").performClick()
        rule.waitForIdle()
        rule.onAllNodesWithText("My leg press").onFirst().assertExists()
        rule.onNodeWithText("Restore names").performClick()
        rule.waitForIdle()
        rule.onAllNodesWithText("Matrix G7 series").onFirst().assertExists()
    }
}
