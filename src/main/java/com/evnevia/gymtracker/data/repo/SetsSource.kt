/*
 * Names the two origins, last session or routine, that a shown list of sets comes from.
 */
package com.evnevia.gymtracker.data.repo

enum class SetsSource { MY_LAST_SESSION, ROUTINE }
