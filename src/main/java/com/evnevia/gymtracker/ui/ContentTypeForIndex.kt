package com.evnevia.gymtracker.ui

/** Maps an item index to the content type of the item at that index. */
class ContentTypeForIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside 0 until items.size throws from items[index].
     */
    override fun invoke(index: Int) = contentType(items[index])
}
