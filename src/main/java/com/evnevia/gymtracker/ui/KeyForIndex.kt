package com.evnevia.gymtracker.ui

/** Maps an item index to the key of the item at that index. */
class KeyForIndex(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside 0 until items.size throws from items[index].
     */
    override fun invoke(index: Int) = key(items[index])
}
