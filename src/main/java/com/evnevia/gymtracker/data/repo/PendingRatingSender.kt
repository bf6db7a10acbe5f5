/*
 * Sends a pending rating via ChatClient.sendFeedback and returns its result; a null closingId or
 * rating throws, and a null reason is sent as empty.
 */
package com.evnevia.gymtracker.data.repo

import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.chat.ClosingFeedback

internal class PendingRatingSender {
    suspend operator fun invoke(p: ClosingFeedback.Pending): Int? =
        ChatClient.sendFeedback(p.closingId!!, p.rating!!, p.reason.orEmpty())
}
