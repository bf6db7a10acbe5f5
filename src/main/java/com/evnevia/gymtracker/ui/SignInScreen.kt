package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.db.UserEntity
import com.evnevia.gymtracker.ui.components.AppScaffold
import com.evnevia.gymtracker.ui.components.ImageTextRow
import kotlinx.coroutines.delay
import java.text.Normalizer

/**
 * Sign-in by email: the users seeded from the catalog are listed with their pictures, and tapping
 * one or entering an email signs in through [MainViewModel.signIn]. [onSignedIn] runs only when the
 * email belongs to a user; otherwise the unknown-email text shows.
 */
@Composable
fun SignInScreen(main: MainViewModel, onSignedIn: () -> Unit) {
    val repo = rememberRepository()
    // Seeding may still be running on the first start, so the list is read again until it has users.
    val users by produceState(emptyList<UserEntity>(), repo) {
        while (value.isEmpty()) {
            value = repo.routines.users().sortedBy { it.firstName }
            if (value.isEmpty()) delay(300)
        }
    }
    var email by remember { mutableStateOf("") }
    var unknown by remember { mutableStateOf(false) }
    val signIn = { e: String -> main.signIn(e) { ok -> if (ok) onSignedIn() else unknown = true } }
    AppScaffold(title = stringResource(R.string.sign_in_title)) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(stringResource(R.string.sign_in_hint), Modifier.padding(16.dp), style = MaterialTheme.typography.bodyLarge)
            users.forEach { u ->
                ImageTextRow(userImageName(u.firstName), "${u.firstName} ${u.lastName}".trim(), u.email, onClick = { signIn(u.email) })
            }
            OutlinedTextField(
                value = email,
                onValueChange = { email = it; unknown = false },
                label = { Text(stringResource(R.string.email)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            )
            if (unknown) Text(
                stringResource(R.string.sign_in_unknown), Modifier.padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.error,
            )
            Button(onClick = { signIn(email) }, enabled = email.isNotBlank(), modifier = Modifier.padding(horizontal = 16.dp)) {
                Text(stringResource(R.string.sign_in_title))
            }
        }
    }
}

/** The user's picture: "user_" + the first name without accents, e.g. "Ángeles" gives user_angeles. */
private fun userImageName(firstName: String): String =
    "user_" + Normalizer.normalize(firstName, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "").lowercase()
