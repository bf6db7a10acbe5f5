/*
 * Wraps a row and callback as a no-argument action passing the row's weId to onOpen.
 */
package com.evnevia.gymtracker.ui

@Suppress("FunctionName", "RedundantVisibilityModifier")
public class OpenExerciseAction(
    private val onOpen: (String) -> Unit,
    private val row: DetailRow,
) : () -> Unit {
    override fun invoke(): Unit = onOpen(row.weId)
}
