/*
 * Exposes the signed-in user and that user's open workout as state flows derived from the
 * repository's current user id, and turns UI actions into repository calls launched in
 * viewModelScope. Both flows start eagerly, so action methods can read their current values
 * synchronously to pick a user or workout id. Results reach callers through callbacks.
 */
package com.evnevia.gymtracker.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevia.gymtracker.data.db.WorkoutEntity
import com.evnevia.gymtracker.data.repo.GymRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(private val repo: GymRepository) : ViewModel() {

    /**
     * Stays Loading until currentUserId first emits; a null id maps to SignedOut.
     */
    val session: StateFlow<SessionState> = repo.currentUserId
        .map { if (it == null) SessionState.SignedOut else SessionState.SignedIn(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, SessionState.Loading)

    @OptIn(ExperimentalCoroutinesApi::class)
    val openWorkout: StateFlow<WorkoutEntity?> = repo.currentUserId
        .flatMapLatest { id -> if (id == null) flowOf(null) else repo.observeOpenWorkout(id) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** True once the user has started a new workout or closed an interrupted one. */
    val resumeAsked = MutableStateFlow(false)

    init {
        // Seed confirmed loads for every signed-in user; failures are ignored.
        viewModelScope.launch {
            session.collect { if (it is SessionState.SignedIn) runCatching { repo.seedConfirmedLoads(listOf(it.userId)) } }
        }
    }

    /**
     * Null during Loading as well as SignedOut, so the actions below silently do nothing before
     * the first id arrives.
     */
    val userId: String? get() = (session.value as? SessionState.SignedIn)?.userId

    /** True while a user is signed in. */
    val isSigned: Boolean get() = userId != null

    fun startWorkout(onReady: (String) -> Unit) {
        val uid = userId ?: return
        // Set right away, before the repository has created the workout.
        resumeAsked.value = true
        viewModelScope.launch { onReady(repo.startWorkout(uid).id) }
    }

    fun finishWorkout(onDone: (String?) -> Unit) {
        // The id is taken at call time; with no open workout, onDone is never invoked.
        val id = openWorkout.value?.id ?: return
        viewModelScope.launch {
            val done = repo.finishWorkout(id)
            // Null tells the caller the repository reported the finish as not done.
            onDone(if (done) id else null)
        }
    }

    fun closeInterrupted() {
        val id = openWorkout.value?.id ?: return
        resumeAsked.value = true
        viewModelScope.launch { repo.closeInterrupted(id) }
    }

    fun signIn(email: String, onResult: (Boolean) -> Unit) {
        viewModelScope.launch { onResult(repo.signIn(email) != null) }
    }

    /**
     * Calls the repository given as an argument, which shadows the constructor property.
     */
    fun openExerciseEntry(repo: GymRepository, workoutId: String, exerciseId: String, onReady: (String) -> Unit) {
        viewModelScope.launch { onReady(repo.openExercise(workoutId, exerciseId)) }
    }
}
