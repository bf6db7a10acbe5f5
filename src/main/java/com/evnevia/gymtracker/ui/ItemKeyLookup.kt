/*
 * Turns a per-item key function into a lookup by index into the given list.
 */
package com.evnevia.gymtracker.ui

@Suppress("FunctionName", "RedundantVisibilityModifier")
public class ItemKeyLookup(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(it: Int): Any = key.invoke(items.get(it))

}
