package com.evnevia.gymtracker.ui

import android.content.Context

/**
 * Refresca el centro de la cuenta.
 */
internal suspend fun refreshAccountCenter(vm: AccountViewModel, ctx: Context) {
    // Only forwards to refreshCenter with the same context.
    vm.refreshCenter(ctx)
}
