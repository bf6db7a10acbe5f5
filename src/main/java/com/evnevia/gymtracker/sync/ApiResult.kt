package com.evnevia.gymtracker.sync

/**
 * Typed result of a backend call, distinguishing a rejected token from a transient failure.
 */
sealed interface ApiResult<out T> {
    /**
     * Success carrying the value. The other variants hold Nothing, so each of them fits any
     * ApiResult<T> without a cast.
     */
    data class Ok<T>(val value: T) : ApiResult<T>

    /** The token is rejected. */
    data object Unauthorized : ApiResult<Nothing>

    /** The caller's data conflicts with existing data. [detail] is a message from the server. */
    data class Conflict(val detail: String) : ApiResult<Nothing>

    /** The resource doesn't exist as far as this caller can see. */
    data object NotFound : ApiResult<Nothing>

    /** Transient failure. [code] is null when there is no status code. */
    data class Failure(val code: Int?) : ApiResult<Nothing>
}
