/*
 * Shows either the app content or a full-screen terms prompt, based on a flag read from TermsStore
 * when the composable first runs. Accepting saves through the store and flips local state, so the
 * next recomposition renders the content. Separately, an effect calls TermsSync.flush whenever a
 * chat token exists and nothing is pending.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.legal.TermsStore
import com.evnevia.gymtracker.legal.TermsSync

/**
 * Full-screen gate that must be answered before the app content is shown.
 * The Surface has no dismiss affordance of its own. The only ways out: tap
 * "Accept" (saves to TermsStore, proceeds to the app) or "Decline" (the caller
 * chooses the destination).
 */
@Composable
fun TermsGate(onDecline: () -> Unit, content: @Composable () -> Unit) {
    val context = LocalContext.current
    // remember keeps one TermsStore across recompositions, built from the composition's context.
    val store = remember { TermsStore(context) }
    // needsAcceptance is read only on first composition. After that, only the Accept handler
    // changes this flag; later store changes are not observed here.
    var pending by remember { mutableStateOf(store.needsAcceptance()) }

    // Collecting the token as state lets the effect below restart whenever it changes.
    val token by ChatClient.token.collectAsState()
    // The effect is keyed on both values, so it reruns when either changes. For example, accepting
    // while signed in makes pending false and triggers a flush. If the token is null at that
    // moment, the flush waits until a token arrives.
    LaunchedEffect(token, pending) {
        if (token != null && !pending) TermsSync.flush(context.applicationContext)
    }

    // This early return skips the gate UI entirely, so content is composed with no wrapper around
    // it.
    if (!pending) {
        content()
        return
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // verticalScroll keeps all the text reachable when it overflows the screen.
        // Arrangement.Center only shows its effect when everything fits.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                stringResource(R.string.terms_gate_title),
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            Text(
                stringResource(R.string.terms_gate_text),
                modifier = Modifier.padding(vertical = 20.dp),
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
            )
            // The titles are resolved here because stringResource is composable and cannot be
            // called inside the semantics lambda, which uses context.getString instead.
            val termsTitle = stringResource(R.string.terms_of_use)
            val privacyTitle = stringResource(R.string.privacy_policy)
            TextButton(
                onClick = {
                    openExternalUrl(context, "https://legal.example/condiciones")
                },
                modifier = Modifier.semantics {
                    // Formats the title into link_opens_browser, so accessibility services read
                    // this description for the button.
                    contentDescription =
                        context.getString(R.string.link_opens_browser, termsTitle)
                },
            ) { Text(termsTitle) }
            TextButton(
                onClick = {
                    openExternalUrl(context, "https://legal.example/privacidad")
                },
                modifier = Modifier.semantics {
                    contentDescription =
                        context.getString(R.string.link_opens_browser, privacyTitle)
                },
            ) { Text(privacyTitle) }
            // The choice is persisted before pending is cleared. Clearing it recomposes into
            // content and may start the flush effect.
            Button(
                onClick = {
                    store.accept()
                    pending = false
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
            ) { Text("Accept") }
            // Decline leaves both pending and the store untouched, so what happens next depends
            // entirely on onDecline.
            OutlinedButton(
                onClick = onDecline,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
            ) { Text("decline") }
        }
    }
}
