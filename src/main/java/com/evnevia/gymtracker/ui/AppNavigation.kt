package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

// Top-level composable: creates the main view model from the repository and shows an empty
// box while the session is loading, otherwise the nav host.
@Composable
fun AppNavigation(onExit: () -> Unit) {
    val repository = rememberRepository()
    val factory = viewModelFactory {
        // The factory runs only when no MainViewModel is stored yet; later compositions reuse that
        // instance and its first repository.
        initializer { MainViewModel(repository) }
    }
    val main: MainViewModel = viewModel(factory = factory)
    val session by main.session.collectAsStateWithLifecycle()
    // A blank box until loading ends means AppNavHost only gets startSignedIn from a settled
    // session.
    if (session == SessionState.Loading) {
        Box(Modifier.fillMaxSize())
    } else {
        AppNavHost(main, startSignedIn = session is SessionState.SignedIn, onExit = onExit)
    }
}
