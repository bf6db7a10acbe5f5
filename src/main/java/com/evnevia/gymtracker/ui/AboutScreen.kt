package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evnevia.gymtracker.BuildConfig
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.ui.components.AppScaffold
import com.evnevia.gymtracker.ui.components.UserMenuState

/** About the app: version, what it does, contact, and the what's-new notes of [VERSION_HISTORY]. */
@Composable
fun AboutScreen(onBack: () -> Unit, onHome: () -> Unit, userMenu: UserMenuState) {
    val ctx = LocalContext.current
    AppScaffold(title = stringResource(R.string.about_title), onBack = onBack, onHome = onHome, userMenu = userMenu) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineSmall)
            Text(stringResource(R.string.about_subtitle), style = MaterialTheme.typography.titleSmall)
            Text(stringResource(R.string.about_version, BuildConfig.VERSION_NAME),
                color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.bodySmall)
            Text(stringResource(R.string.about_intro), style = MaterialTheme.typography.bodyLarge)
            Text(stringResource(R.string.about_what_title), style = MaterialTheme.typography.titleMedium)
            listOf(R.string.about_what_1, R.string.about_what_2, R.string.about_what_3).forEach {
                Text("• " + stringResource(it), style = MaterialTheme.typography.bodyMedium)
            }
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            Text(stringResource(R.string.about_contact_desc), style = MaterialTheme.typography.bodyMedium)
            OutlinedButton(onClick = { openExternalUrl(ctx, "https://site.example/contacto") }) {
                Text(stringResource(R.string.about_contact))
            }
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            Text(stringResource(R.string.about_whatsnew), style = MaterialTheme.typography.titleMedium)
            // Newest first, as VERSION_HISTORY lists them.
            VERSION_HISTORY.forEach { entry ->
                Text(stringResource(R.string.about_whatsnew_one, entry.version),
                    style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 8.dp))
                entry.since?.let {
                    Text(stringResource(R.string.about_whatsnew_since, it), color = MaterialTheme.colorScheme.secondary,
                        style = MaterialTheme.typography.bodySmall)
                }
                entry.items.forEach { Text("• " + stringResource(it), style = MaterialTheme.typography.bodyMedium) }
            }
        }
    }
}
