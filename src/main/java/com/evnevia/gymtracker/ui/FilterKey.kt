package com.evnevia.gymtracker.ui

/**
 * Identifies which filter-chip dimension an active selection belongs to.
 */
enum class FilterKey { KIND, TYPE, BODY }
