package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.ui.components.UserMenuState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch


// Lines of AppNavHost that wait here for their issues (see AppNavigation.kt).
        composable("account") { AccountScreen(userId, back, goHome, menu, go = { controller.navigate(it) }) }
        // Routes that need a user render nothing while userId is null.
        composable("export") { userId?.let { ExportScreen(it, back, goHome, menu) } }
        composable("import") { userId?.let { ImportScreen(it, back, goHome, menu) } }
    }
