package com.evnevia.gymtracker.ui

import androidx.compose.runtime.ProduceStateScope

// Carga las sugerencias de cadenas de gimnasios.
internal suspend fun ProduceStateScope<List<String>>.chainSuggestions(model: AccountViewModel) {
    // Replaces the produced state with the model's chain suggestions.
    value = model.suggestions("chain")
}
