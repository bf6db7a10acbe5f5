package com.evnevia.gymtracker.ui

/** A tappable image tile on the home grid that opens a feature screen. */
data class HomeAction(
    val imageName: String,
    val labelRes: Int?,
    val descRes: Int? = null,
    val onClick: () -> Unit,
)
