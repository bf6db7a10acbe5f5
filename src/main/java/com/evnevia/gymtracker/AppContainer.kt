/*
 * Builds the database once, hands it, a session store and a seeding signal to the repository, then
 * seeds the catalog on a background IO coroutine and loads text overrides only after seeding
 * succeeds.
 */
package com.evnevia.gymtracker

import android.app.Application
import com.evnevia.gymtracker.data.db.GymDatabase
import com.evnevia.gymtracker.data.repo.CatalogSeeder
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.data.repo.SessionStore
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Manual dependency graph. One instance, created in [GymTrackerApp].
 */
class AppContainer(app: Application) {
    private val db = GymDatabase.build(app)

    private val seeded = CompletableDeferred<Unit>()

    val repository = GymRepository(db, SessionStore(app), seeded).apply {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                CatalogSeeder(app, db).seed()
                // This completes before loadTextOverrides, so a failure there cannot change the
                // signal, because completeExceptionally has no effect on an already completed
                // deferred.
                seeded.complete(Unit)
                loadTextOverrides()
            } catch (t: Throwable) {
                seeded.completeExceptionally(t)
            }
        }
    }
}
