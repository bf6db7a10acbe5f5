package com.evnevia.gymtracker.ui

/** Prev/next exercise ids plus the current position and total count. */
data class Neighbors(val prev: String?, val next: String?, val position: Int, val total: Int)
