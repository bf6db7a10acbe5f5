package com.evnevia.gymtracker.ui

/** One detail row; `imageName` is a resource name, `pending` defaults to false. */
data class DetailRow(
    val weId: String,
    val imageName: String,
    val titleKey: String,
    val summary: String,
    val pending: Boolean = false)
