package com.evnevia.gymtracker.data

import android.content.Context
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.ui.AvailabilityFilter
import com.evnevia.gymtracker.ui.ExerciseListViewModel
import com.evnevia.gymtracker.ui.Roles
import com.evnevia.gymtracker.ui.StackFilter

/** Back-office side of the machine list: the maintenance roles and the filters only maintainers see. */
object BackOfficeRepository {
    /** Without the right to mark machines the availability and stack filters are hidden, so they return to ALL. */
    fun syncRoleFilters(canMark: Boolean, vm: ExerciseListViewModel) {
        if (!canMark) {
            vm.setAvailability(AvailabilityFilter.ALL)
            vm.setStack(StackFilter.ALL)
        }
    }

    /** Refreshes the cached roles for the user's linked gym centre; with no centre the cache stays. */
    suspend fun load(repo: GymRepository, userId: String, context: Context) {
        repo.linkedCenter(userId)?.let { Roles.refresh(context, it.id) }
    }
}
