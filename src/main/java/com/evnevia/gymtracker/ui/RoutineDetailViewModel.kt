/*
 * Loads one routine's detail for the current user from GymRepository and exposes it as a nullable
 * StateFlow, alongside the user and group lists used for sharing. reload runs in viewModelScope
 * and builds exercise titles, numbered set summaries and images, then shares, types, zones and the
 * user's last rating. Favorite, rating, visibility and sharing actions write through the
 * repository and then call reload, so the state reflects what was stored. copy, delete and run
 * report their result through callbacks instead.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevia.gymtracker.data.db.SetMeasurementEntity
import com.evnevia.gymtracker.data.db.UserEntity
import com.evnevia.gymtracker.data.db.UserGroupEntity
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.util.ResourceNames
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RoutineDetailViewModel(
    private val repo: GymRepository,
    private val userId: String,
    private val routineId: String,
    private val context: Context
) : ViewModel() {

    /**
     * Null means either nothing has loaded yet or the routine row was not found for this user.
     */
    private val _ui = MutableStateFlow<RoutineDetailUi?>(null)
    val ui: StateFlow<RoutineDetailUi?> = _ui
    /**
     * Public and mutable; reload overwrites both lists on each successful load.
     */
    val users = MutableStateFlow<List<UserEntity>>(emptyList())
    val groups = MutableStateFlow<List<UserGroupEntity>>(emptyList())

    /**
     * Loads immediately on construction, so collectors first see null and then the loaded value.
     */
    init { reload() }

    fun reload() {
        viewModelScope.launch {
            val routines = repo.routines
            val row = routines.row(userId, routineId)
            // A missing row clears the UI state and skips the rest, so users and groups keep their
            // previous values.
            if (row == null) { _ui.value = null; return@launch }
            val exercises = routines.content(routineId).map { re ->
                val e = repo.exercise(re.exerciseId)
                val measureTypes = repo.measuresOf(re.exerciseId).map { it.measureTypeId }
                // Falls back to the raw exercise id when the exercise lookup returns null.
                val title = e?.let { ResourceNames.string(context, ResourceNames.exerciseTitleKey(context, it.machineId, it.code)) }
                    ?: re.exerciseId
                // Each set's values are keyed by measure type id for summarizeSet and prefixed by
                // a one-based index, so the second set reads "2. " followed by its summary.
                RoutineExerciseUi(title, re.note,
                    re.sets.mapIndexed { i, s ->
                        val m = s.values.associate { (typeId, value, unit) -> typeId to SetMeasurementEntity("p", typeId, value, unit) }
                        "${i + 1}. ${context.summarizeSet(measureTypes, m)}"
                    },
                    routines.exerciseImage(re.exerciseId))
            }
            val shares = routines.shares(routineId)
            users.value = routines.users()
            groups.value = routines.groups()
            val types = routines.types(routineId)
            val zones = routines.zones(routineId)
            val myRating = routines.myLastRating(userId, routineId)
            // Shares are split by which id they carry: userId values go to the shared-user set and
            // groupId values to the shared-group set, with nulls dropped.
            _ui.value = RoutineDetailUi(
                row,
                exercises,
                types,
                zones,
                myRating,
                shares.mapNotNull { it.userId }.toSet(),
                shares.mapNotNull { it.groupId }.toSet()
            )
        }
    }

    fun toggleFavorite() {
        // Negates the favorite flag from the last loaded state; if nothing has loaded yet, the
        // call does nothing.
        val row = _ui.value?.row ?: return
        viewModelScope.launch {
            repo.routines.setFavorite(userId, routineId, !row.favorite)
            reload()
        }
    }

    fun rate(stars: Double, comment: String) {
        viewModelScope.launch {
            repo.routines.rate(userId, routineId, stars, comment)
            reload()
        }
    }

    fun copy(onDone: (String?) -> Unit) {
        // The callback gets whatever copy returns, possibly null, and the state is not reloaded.
        viewModelScope.launch { onDone(repo.routines.copy(userId, routineId)) }
    }

    fun delete(onDone: () -> Unit) {
        viewModelScope.launch { repo.routines.delete(userId, routineId); onDone() }
    }

    fun run(onStarted: (String?) -> Unit) {
        viewModelScope.launch { onStarted(repo.routines.startRun(userId, routineId)) }
    }

    fun setPublic(p: Boolean) {
        viewModelScope.launch { repo.routines.setPublic(userId, routineId, p); reload() }
    }

    /**
     * The on flag chooses between sharing and unsharing; reload then refreshes the shared-user
     * set.
     */
    fun toggleUser(id: String, on: Boolean) {
        viewModelScope.launch {
            if (on) repo.routines.shareWithUser(userId, routineId, id)
            else repo.routines.unshareUser(userId, routineId, id)
            reload()
        }
    }

    fun toggleGroup(id: String, on: Boolean) {
        viewModelScope.launch {
            if (on) repo.routines.shareWithGroup(userId, routineId, id)
            else repo.routines.unshareGroup(userId, routineId, id)
            reload()
        }
    }
}
