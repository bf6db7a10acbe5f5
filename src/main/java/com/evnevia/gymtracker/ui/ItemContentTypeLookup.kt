/*
 * Turns a per-item content-type function into a lookup by index into the given list.
 */
package com.evnevia.gymtracker.ui

@Suppress("FunctionName", "RedundantVisibilityModifier")
public class ItemContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(it: Int): Any? = contentType.invoke(items.get(it))

}
