package com.evnevia.gymtracker.ui

/**
 * One row of the edit form: a human label, the DB key, the translation language it belongs to,
 * [value] is the currently shown text, and [builtIn] is the built-in value for the field.
 */
data class EditRow(val label: String, val key: String, val lang: String, val value: String, val builtIn: String)
