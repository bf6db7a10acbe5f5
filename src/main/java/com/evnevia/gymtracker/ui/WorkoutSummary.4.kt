package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.data.repo.Celebration
import com.evnevia.gymtracker.data.repo.GymRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun kcalTickValue(kcalTick: MutableIntState): Int = kcalTick.intValue

fun setKcalTickValue(kcalTick: MutableIntState, value: Int) {
    kcalTick.intValue = value
}

private fun summaryValue(summary: State<WorkoutSummary?>): WorkoutSummary? = summary.value

private fun editKcalValue(editKcal: MutableState<Boolean>): Boolean = editKcal.value

private fun setEditKcalValue(editKcal: MutableState<Boolean>, value: Boolean) {
    editKcal.value = value
}

private fun celebrationValue(celebration: State<Celebration?>): Celebration? = celebration.value

private fun celebratingValue(celebrating: MutableState<Boolean>): Boolean = celebrating.value

private fun setCelebratingValue(celebrating: MutableState<Boolean>, value: Boolean) {
    celebrating.value = value
}

private fun closingMsgValue(closingMsg: MutableState<ChatClient.Closing?>): ChatClient.Closing? =
    closingMsg.value

private fun setClosingMsgValue(closingMsg: MutableState<ChatClient.Closing?>, value: ChatClient.Closing?) {
    closingMsg.value = value
}

private fun closingStateValue(closingState: MutableState<ClosingState>): ClosingState =
    closingState.value

private fun setClosingStateValue(closingState: MutableState<ClosingState>, value: ClosingState) {
    closingState.value = value
}

private fun closingErrorValue(closingError: MutableState<String>): String = closingError.value

private fun setClosingErrorValue(closingError: MutableState<String>, value: String) {
    closingError.value = value
}

/** Requests the workout's closing message and stores it together with its kcal and rest times. */
private suspend fun requestClosing(
    context: Context,
    repo: GymRepository,
    workoutId: String,
    closingState: MutableState<ClosingState>,
    closingError: MutableState<String>,
    closingMsg: MutableState<ChatClient.Closing?>,
) {
    // Without a token the state becomes NOT_CONNECTED without passing through LOADING, and any
    // earlier error text is left as it was.
    if (ChatClient.token.value == null) { setClosingStateValue(closingState, ClosingState.NOT_CONNECTED); return }
    setClosingStateValue(closingState, ClosingState.LOADING)
    // Clearing the previous error keeps a stale message from showing while a retry is loading.
    setClosingErrorValue(closingError, "")
    try {
        // Reading the session data runs on the IO dispatcher; a null result fails before any chat
        // request is made.
        val data = withContext(Dispatchers.IO) { repo.closingData(context, workoutId) }
        if (data == null) {
            setClosingErrorValue(closingError, "datos de la sesión no disponibles")
            setClosingStateValue(closingState, ClosingState.FAILED); return
        }
        val t0 = System.currentTimeMillis()
        val c = ChatClient.closing(data)
        // Only successful requests are timed, so failed or empty responses never add to the
        // recorded durations.
        if (c != null) ClosingTimes.record(context, System.currentTimeMillis() - t0)
        if (c != null) {
            // Cache the closing and mirror its kcal_vpt and rest times onto the workout.
            repo.saveClosing(workoutId, c)
            repo.setKcalVpt(workoutId, c.kcalVpt)
            repo.saveRestTimes(workoutId, c.restTimes)
            setClosingMsgValue(closingMsg, c)
            setClosingStateValue(closingState, ClosingState.DONE)
        } else {
            // A blank last error falls back to "sin respuesta", so FAILED always comes with some
            // text.
            setClosingErrorValue(closingError, ChatClient.lastClosingError.ifBlank { "sin respuesta" })
            setClosingStateValue(closingState, ClosingState.FAILED)
        }
    } catch (e: Exception) {
        // The error text is the exception's simple class name plus its message, trimmed and capped
        // at 80 characters. A null message leaves just the name, for example "IOException".
        setClosingErrorValue(closingError, "${e.javaClass.simpleName} ${e.message ?: ""}".trim().take(80))
        setClosingStateValue(closingState, ClosingState.FAILED)
    }
}
