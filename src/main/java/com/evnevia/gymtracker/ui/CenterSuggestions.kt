package com.evnevia.gymtracker.ui

import androidx.compose.runtime.ProduceStateScope

// Carga las sugerencias de centros para la cadena del usuario.
internal suspend fun ProduceStateScope<List<String>>.centerSuggestions(
    model: AccountViewModel, u: AccountUi
) {
    // "  Norte " and "norte" both look up "center:norte".
    value = model.suggestions("center:" + u.gymChain.trim().lowercase())
}
