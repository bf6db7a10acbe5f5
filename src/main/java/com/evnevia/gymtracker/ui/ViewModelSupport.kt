/*
 * Hands the app's repository to composables and builds ViewModels that receive it: repoViewModel
 * gets the repository from rememberRepository and wraps create in a factory initializer for
 * viewModel.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.evnevia.gymtracker.GymTrackerApp
import com.evnevia.gymtracker.data.repo.GymRepository

/** ViewModel에 DI 컨테이너를 넘겨주는 가벼운 헬퍼. */
@Composable
fun rememberRepository(): GymRepository {
    // The application must be a GymTrackerApp, or this cast throws.
    val app = LocalContext.current.applicationContext as GymTrackerApp
    return app.container.repository
}

@Composable
inline fun <reified VM : ViewModel> repoViewModel(
    key: String? = null,
    crossinline create: (GymRepository) -> VM,
): VM {
    val repo = rememberRepository()
    val factory = viewModelFactory {
        initializer { create(repo) }
    }
    // create runs only when no ViewModel of this type and key is stored yet.
    return viewModel(key = key, factory = factory)
}
