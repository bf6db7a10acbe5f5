package com.evnevia.gymtracker.ui

// Machine-QR decision: a QR can link the machine for the exercise being viewed, or open the session for a machine
// already linked to this exercise.
sealed interface QrAction {
    data class Link(val machineId: String) : QrAction   // no machine linked yet: link it to this exercise
    data class Open(val machineId: String) : QrAction   // a machine linked to this exercise: open its session
    /**
     * This case carries no machine id, so a single object serves it.
     */
    object Unknown : QrAction                           // neither machine is known
}
