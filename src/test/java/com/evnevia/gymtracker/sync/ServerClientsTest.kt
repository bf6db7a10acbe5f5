/*
 * Drives ChatClient, ExportClient, CentersClient and VersionCheck against the StandIn server under
 * Robolectric. connect opens the app's login, reads the URI of the started activity, and hands the
 * deep link StandIn builds for a named user back to handleIntent. The tests then read the token,
 * the chat quota, the exports and the version outcome as the clients report them. disconnect
 * clears the stored token after each test, so every test starts signed out.
 */
package com.evnevia.gymtracker.sync

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.chat.ChatData
import com.evnevia.gymtracker.chat.VersionCheck
import com.evnevia.gymtracker.chat.VersionPolicy
import com.evnevia.gymtracker.chat.VersionPolicy.Outcome
import com.evnevia.gymtracker.stubs.StandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The clients of chat/, sync/ and the version check against the stand-in (stubs/). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerClientsTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val server = StandIn.startForApp()
    /**
     * One line of machine data and a body weight of 80.0, sent as context with each ask here.
     */
    private val data = ChatData("m1 | Chest press | Chest | Triceps | 60 kg x 12", "", "", 80.0)

    /** Connects as the app does: openLogin's page, then the deep link it ends in. */
    private fun connect(user: String) {
        ChatClient.openLogin(ctx)
        val page = shadowOf(ctx).nextStartedActivity.data.toString()
        assertEquals("${server.url}/app/login", page)
        ChatClient.handleIntent(ctx, Intent(Intent.ACTION_VIEW, Uri.parse(StandIn.browserLogin(page, user))))
    }

    @After fun disconnect() = ChatClient.clearAll(ctx)

    @Test
    fun withoutATokenOrWithARefusedOneTheUserMustConnect() = runBlocking {
        ChatClient.clearAll(ctx)
        // A chat-auth link that no login of the app started brings no token.
        ChatClient.handleIntent(ctx, Intent(Intent.ACTION_VIEW, Uri.parse(StandIn.browserLogin("${server.url}/app/login", "ana"))))
        assertNull(ChatClient.token.value)
        assertTrue(ChatClient.ask("hi", emptyList(), data).unauthorized)
        assertEquals(ApiResult.Unauthorized, ExportClient.list())
        // A token that is stored locally but was never issued by a login is still refused, so
        // unauthorized is reported again.
        ChatClient.save(ctx, "gt_" + "0".repeat(32))
        assertTrue(ChatClient.ask("hi", emptyList(), data).unauthorized)
        assertEquals(ApiResult.Unauthorized, CentersClient.cities())
        connect("ana")
        assertTrue(ChatClient.token.value!!.startsWith("gt_"))
        assertTrue(CentersClient.cities() is ApiResult.Ok)
    }

    @Test
    fun quotaCountsDownToZeroAndTheServerRefusesMore() = runBlocking {
        connect("quota")
        ChatClient.refreshQuota()
        // The user named quota starts with ten asks, and each answered ask lowers remaining by
        // one, from 10 down to 0.
        assertEquals(10, ChatClient.remaining.value)
        repeat(10) { assertNotNull(ChatClient.ask("How heavy on the chest press?", listOf("user" to "hi"), data).text) }
        assertEquals(0, ChatClient.remaining.value)
        // The eleventh ask gets no text, but it is not an auth failure, and the count stays at 0.
        val refused = ChatClient.ask("one more", emptyList(), data)
        assertNull(refused.text)
        assertFalse(refused.unauthorized)
        assertEquals(0, ChatClient.remaining.value)
    }

    @Test
    fun exportRoundTripThenAccountDeleteRemovesIt() = runBlocking {
        connect("export")
        // A null field is sent as well, and fetch must return the map unchanged, including the
        // null.
        val workout = listOf(mapOf("id" to "w1", "started_at" to 1_700_000_000_000L, "notes" to null))
        assertEquals(ApiResult.Ok(Unit), ExportClient.sendExport("0.9.3", 19, mapOf("workout" to workout)))
        val item = (ExportClient.list() as ApiResult.Ok).value.single()
        assertEquals(1 to 1_700_000_000_000L, item.sessionCount to item.firstSessionMs)
        assertEquals(workout, (ExportClient.fetch(item.id) as ApiResult.Ok).value["workout"])
        // Deleting the account also removes its exports, so fetching the same id then gives
        // NotFound.
        assertEquals(ApiResult.Ok(false), ExportClient.deleteAccount())
        assertEquals(ApiResult.NotFound, ExportClient.fetch(item.id))
    }

    @Test
    fun versionGateFollowsTheServersMinimum() = runBlocking {
        val now = System.currentTimeMillis()
        // Sets the server's minimum and latest codes and requests the policy. The answer goes to
        // afterAnswer with a record saved 40 days ago, and decide returns the outcome.
        suspend fun gate(min: Int, latest: Int): Outcome {
            server.minVersionCode = min; server.latestVersionCode = latest
            val answer = VersionCheck.request("u1")
            return VersionPolicy.decide(now, VersionPolicy.afterAnswer(now, VersionPolicy.Saved(now - 40 * VersionPolicy.DAY_MS), answer), answer)
        }
        try {
            assertEquals(Outcome.Ok, gate(10, 12))
            // Raising only the latest code to 13 marks the app obsolete, while raising the minimum
            // to 13 blocks it. The block is not marked offline because the server answered.
            assertTrue(gate(10, 13) is Outcome.Obsolete)
            assertEquals(false, (gate(13, 13) as Outcome.Blocked).offline)
        } finally { server.minVersionCode = 10; server.latestVersionCode = 12 }
    }
}
