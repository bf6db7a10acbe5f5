package com.evnevia.gymtracker.ui

/** Variant description: title key plus primary/secondary translation keys. */
data class VariantInfo(
    val titleKey: String,
    val primary: List<String>,
    val secondary: List<String>,
)
