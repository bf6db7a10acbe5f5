/*
 * Hosts the whole UI in one activity. onCreate loads persisted settings and client state before
 * composing, then nests the theme, default text size, terms gate and version gate around
 * navigation. Each onStart runs the version check, then the terms flush, then the closing-ratings
 * flush in the background. New intents go to the chat client just as the launching intent does.
 */
package com.evnevia.gymtracker

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.chat.VersionCheck
import com.evnevia.gymtracker.data.repo.SessionStore
import com.evnevia.gymtracker.legal.TermsSync
import com.evnevia.gymtracker.ui.AppNavigation
import com.evnevia.gymtracker.ui.TextSize
import com.evnevia.gymtracker.ui.theme.GymTrackerTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Single launcher activity.
 *
 * On every [onStart] it runs the due version check, flushes pending terms
 * syncs and asks the repository to flush closing ratings.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        ChatClient.load(this)
        TextSize.load(this)
        com.evnevia.gymtracker.ui.Roles.load(this)
        com.evnevia.gymtracker.ui.UserSettings.load(this)
        com.evnevia.gymtracker.ui.RestAlarm.load(this)
        ChatClient.handleIntent(this, intent)
        setContent {
            GymTrackerTheme {
                com.evnevia.gymtracker.ui.WithDefaultTextSize {
                    // finishAffinity closes this activity and any activities below it in the same
                    // task.
                    com.evnevia.gymtracker.ui.TermsGate(onDecline = { finishAffinity() }) {
                        com.evnevia.gymtracker.ui.VersionGate {
                            AppNavigation(onExit = { finishAffinity() })
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val ctx = applicationContext
        // The scope is not kept anywhere, so this work is not cancelled when the activity stops.
        CoroutineScope(Dispatchers.IO).launch {
            // If reading the session fails, the user becomes null and the version check still
            // runs.
            val currentUser = try {
                SessionStore(ctx).currentUserId.first()
            } catch (_: Throwable) {
                null
            }
            VersionCheck.checkIfDue(ctx, currentUser)
            TermsSync.flush(ctx)
            (ctx as? GymTrackerApp)?.container?.repository?.flushClosingRatings()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        ChatClient.handleIntent(this, intent)
    }
}
