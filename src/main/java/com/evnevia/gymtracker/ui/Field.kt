package com.evnevia.gymtracker.ui

/** Identifies which editable-profile attribute a change targets. */
internal enum class Field {
    FIRST, LAST, SEX, BIRTH, HEIGHT, WEIGHT, CHAIN, CENTER
}
