package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.R

/**
 * Identifies which filter-chip dimension an active selection belongs to.
 */
enum class FilterKey(val titleRes: Int) { KIND(R.string.filter_kind), TYPE(R.string.filter_type), BODY(R.string.filter_body) }
