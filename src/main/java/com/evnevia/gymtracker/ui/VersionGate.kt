/*
 * Shows a full-screen update notice or the app content, based on the latest outcome from the
 * shared VersionCheck flow. A Blocked outcome replaces the content. An Obsolete or SoftWarning
 * outcome composes the content with a dialog on top. The dialogs keep no visibility flag of their
 * own. Each one stays up for as long as the flow still reports that outcome, and their buttons
 * report back to VersionCheck.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.chat.VersionCheck
import com.evnevia.gymtracker.chat.VersionPolicy

/**
 * Applies the [VersionPolicy] verdict: blocks the whole app, shows dismissible warnings.
 *
 * Wraps [content] for the non-blocked outcomes; for [VersionPolicy.Outcome.Blocked] the content
 * is NOT composed at all.
 */
@Composable
fun VersionGate(content: @Composable () -> Unit) {
    // Collects only while the lifecycle is at least STARTED. Each new value recomposes this
    // function and re-runs the branch choice below.
    val outcome by VersionCheck.outcome.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Binding the value to o lets the branches smart-cast it, which a delegated property cannot
    // be.
    when (val o = outcome) {

        is VersionPolicy.Outcome.Blocked -> {
            // A full-size surface with the theme background draws the blocking screen, and
            // content() is never called in this branch.
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
            ) {
                Column(
                    modifier = Modifier.fillMaxSize().padding(32.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(R.string.version_blocked_title),
                        style = MaterialTheme.typography.headlineSmall,
                        textAlign = TextAlign.Center,
                    )
                    // The message is shown as is here; the Obsolete dialog instead falls back to a
                    // string resource when its message is blank.
                    Text(
                        text = o.message,
                        modifier = Modifier.padding(vertical = 20.dp),
                        style = MaterialTheme.typography.bodyLarge,
                        textAlign = TextAlign.Center,
                    )
                    // Keyed on context and o, so a new outcome with another updateUrl gets a fresh
                    // click lambda rather than one holding the old address.
                    Button(onClick = remember(context, o) {
                        { openVersionUrl(context, o.updateUrl) }
                    }) { Text(stringResource(R.string.version_update)) }
                }
            }
        }

        else -> {
            // The content is composed first and the dialog after it, so the dialog appears over
            // the running app.
            content()
            if (o is VersionPolicy.Outcome.Obsolete) {
                // No keys are needed because the lambda only calls the VersionCheck object and
                // captures nothing that can change.
                val dismiss = remember { { VersionCheck.obsoleteDismissed() } }
                // Back, an outside tap and the Later button all lead to obsoleteDismissed().
                // Whether the dialog then closes depends on that call changing the collected
                // outcome.
                AlertDialog(
                    onDismissRequest = dismiss,
                    title = { Text(stringResource(R.string.version_obsolete_title)) },
                    text = {
                        Text(
                            if (o.message.isNotBlank()) o.message
                            else stringResource(R.string.version_obsolete_text)
                        )
                    },
                    confirmButton = {
                        TextButton(onClick = remember(context, o) {
                            { openVersionUrl(context, o.updateUrl) }
                        }) { Text(stringResource(R.string.version_update)) }
                    },
                    dismissButton = {
                        TextButton(onClick = { VersionCheck.obsoleteDismissed() }) {
                            Text(stringResource(R.string.version_later))
                        }
                    },
                )
            }
            if (o is VersionPolicy.Outcome.SoftWarning) {
                val ack = remember { { VersionCheck.softAcknowledged() } }
                AlertDialog(
                    onDismissRequest = ack,
                    title = { Text(stringResource(R.string.version_offline_title)) },
                    text = {
                        Text(stringResource(
                            R.string.version_offline_text,
                            o.daysOffline,
                            VersionPolicyDays.left(o.daysOffline),
                        ))
                    },
                    confirmButton = {
                        TextButton(onClick = { VersionCheck.softAcknowledged() }) {
                            Text(stringResource(R.string.version_ok))
                        }
                    },
                )
            }
        }
    }
}

// Opens the update page in an external app.
private fun openVersionUrl(context: Context, url: String) {
    // Both update buttons go through this one helper, so they open the page the same way.
    openExternalUrl(context, url)
}
