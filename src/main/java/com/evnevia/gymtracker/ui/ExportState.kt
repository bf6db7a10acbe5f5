/*
 * Export screen states: idle, sending, finished, or failed with the service result shown.
 */
package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.sync.ApiResult

internal sealed interface ExportState {
    data object Idle : ExportState
    data object Sending : ExportState
    data object Done : ExportState
    data class Error(val r: ApiResult<*>) : ExportState
}
