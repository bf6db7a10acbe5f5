package com.evnevia.gymtracker.ui

/** Exercise list order: by use (favourites, then use count) or alphabetical. */
enum class SortMode { USAGE, ALPHA }
