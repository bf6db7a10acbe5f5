/*
 * Holds the app's navigation route strings as constants. Plain names are fixed destinations.
 * Segments in braces, such as {id} or {type}, are argument placeholders. The pick/ routes repeat
 * the {type} and {bp} arguments from one step to the next.
 */
package com.evnevia.gymtracker.ui

// Navigation route templates.
internal object Routes {
    const val HOME = "home"
    const val HISTORY = "history"
    const val CHAT = "chat"
    const val SETTINGS = "settings"
    const val ACCOUNT = "account"
    const val ABOUT = "about"
    const val EXPORT = "export"
    const val IMPORT = "import"
    const val EXERCISES = "exercises"
    const val MACHINES = "machines"
    const val SIGN_IN = "signin"
    /**
     * Even the routines list carries a {run} path argument, so every route to it must supply a
     * value.
     */
    const val ROUTINES = "routines/{run}"
    const val PENDING_MUSCLES = "pending_muscles"
    const val MACHINE = "machine/{id}"
    const val EXERCISES_MACHINE = "exercises_machine/{machine}"
    const val EXERCISES_MUSCLE = "exercises_muscle/{muscle}"
    const val ROUTINE = "routine/{id}"
    const val ROUTINE_EDIT = "routine_edit/{id}"
    const val PICK_TYPE = "pick/type"
    const val PICK_BODY = "pick/body/{type}"
    const val PICK_MUSCLE = "pick/muscle/{type}/{bp}"
    const val PICK_MODE = "pick/mode/{type}/{bp}"
    /** Optional `muscle` query argument. */
    const val PICK_EXERCISE = "pick/exercise/{type}/{bp}?muscle={muscle}"
    const val EXERCISES_FOR = "exercises_for/{workoutId}"
    const val ROUTINE_PICK = "routine_pick"
    const val EXERCISE = "exercise/{weId}"
    /**
     * celebrate is a query argument, while id is a path segment.
     */
    const val SUMMARY = "summary/{id}?celebrate={celebrate}"
    const val DETAIL = "workout/{id}"
}
