/*
 * Maps every item to null, a key function ignoring its argument.
 */
package com.evnevia.gymtracker.ui

@Suppress("FunctionName", "RedundantVisibilityModifier")
public object DefaultItemKey : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? = null

}
