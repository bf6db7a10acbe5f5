/*
 * Models the Import dialog as it moves from loading the export list to listing it, importing one
 * chosen item, and ending in a result or an error that records whether retry applies.
 */
package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.sync.ApiResult
import com.evnevia.gymtracker.sync.ExportSummary
import com.evnevia.gymtracker.sync.ImportResult

/** State machine for the Import dialog. */
internal sealed interface ImportState {
    data object Loading : ImportState
    data class Listed(val items: List<ExportSummary>) : ImportState
    data class Working(val item: ExportSummary) : ImportState
    data class Done(val r: ImportResult) : ImportState
    data class Error(val r: ApiResult<*>, val retry: Boolean) : ImportState
}
