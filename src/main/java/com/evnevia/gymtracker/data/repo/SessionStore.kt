package com.evnevia.gymtracker.data.repo

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** One DataStore per process for the file; every SessionStore reads and writes through it. */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "gymtracker_session")

class SessionStore(private val context: Context) {
    private val key = stringPreferencesKey("current_user_id")

    /**
     * Emits null while no user id is stored; DataStore re-emits whenever the preferences change,
     * including after setCurrentUser.
     */
    val currentUserId: Flow<String?> = context.dataStore.data.map { it[key] }

    // A null id clears the stored user.
    suspend fun setCurrentUser(userId: String?) {
        context.dataStore.edit { prefs ->
            if (userId == null) prefs.remove(key) else prefs[key] = userId
        }
    }
}
