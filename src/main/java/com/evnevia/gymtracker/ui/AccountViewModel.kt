/*
 * Exposes one user's profile, gym link and body metrics as a single UI state, and forwards each
 * edit to the repository on the view-model scope. Edits write through the repository and reach the
 * UI again through the observed flows rather than changing state directly. Linking or refreshing a
 * center also copies its parsed schedule into UserSettings.
 */
package com.evnevia.gymtracker.ui

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evnevia.gymtracker.data.db.GymCenterEntity
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.sync.CenterSchedule

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Editable account info + gym + body metrics. */
class AccountViewModel(private val repo: GymRepository, private val userId: String) : ViewModel() {
    /**
     * Emits null until the user row arrives, and again whenever it is null; height and weight stay
     * null when no value is recorded. The upstream stays active for five seconds after the last
     * collector leaves.
     */
    val state: StateFlow<AccountUi?> = combine(
        repo.observeUser(userId), repo.observeLatestHeight(userId), repo.observeLatestWeight(userId)
    ) { u, h, w ->
        u?.let { AccountUi(it.id, it.firstName, it.lastName, it.email, it.sex, it.birthDateEpochDay,
            h?.heightCm, w?.weightKg, it.gymChain, it.gymCenter) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Name edits read the other half of the name from the loaded state, so while state.value is
     * null the edit is dropped.
     */
    fun setFirstName(v: String) = viewModelScope.launch { state.value?.let { repo.updateName(userId, v, it.lastName) } }
    fun setLastName(v: String) = viewModelScope.launch { state.value?.let { repo.updateName(userId, it.firstName, v) } }
    fun setSex(v: String) = viewModelScope.launch { repo.updateSex(userId, v) }
    fun setBirthDate(epochDay: Long) = viewModelScope.launch { repo.updateBirthDate(userId, epochDay) }

    val center: Flow<GymCenterEntity?> = repo.observeCenter(userId)
    fun linkCenter(c: GymCenterEntity, ctx: Context) =
        viewModelScope.launch {
            repo.linkCenter(userId, c)
            // The schedule is stored only when the JSON parses.
            CenterSchedule.parse(c.scheduleJson)?.let { UserSettings.setSchedule(ctx, it) }
        }
    fun refreshCenter(ctx: Context) = viewModelScope.launch {
        repo.refreshCenter(userId)?.let { c ->
            CenterSchedule.parse(c.scheduleJson)?.let { UserSettings.setSchedule(ctx, it) }
        }
    }
    // free-text gym chain and center
    fun setGym(chain: String, center: String) = viewModelScope.launch { repo.updateGym(userId, chain, center) }
    suspend fun suggestions(kind: String) = repo.gymSuggestions(kind)

    fun setHeight(cm: Int) = viewModelScope.launch { repo.addHeight(userId, cm) }
    fun setWeight(kg: Double) = viewModelScope.launch { repo.addWeight(userId, kg) }
}
