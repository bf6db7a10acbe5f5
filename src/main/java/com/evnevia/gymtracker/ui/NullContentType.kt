package com.evnevia.gymtracker.ui

/** Maps any item to a null content type. */
object NullContentType : (Any?) -> Any? {
    /**
     * Returning null for every item gives all items one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
