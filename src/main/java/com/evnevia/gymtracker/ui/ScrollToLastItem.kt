/*
 * Animates the list to its final item, at index totalItemsCount minus one.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToLastItem(listState: LazyListState) {
    listState.animateScrollToItem(listState.layoutInfo.totalItemsCount - 1)
}
