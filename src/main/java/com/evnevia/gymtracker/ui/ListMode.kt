/*
 * Declares two list modes, SELECT_EXERCISE and MACHINES, with no further data or behavior.
 */
package com.evnevia.gymtracker.ui

enum class ListMode { SELECT_EXERCISE, MACHINES }
