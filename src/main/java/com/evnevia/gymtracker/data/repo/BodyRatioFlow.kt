package com.evnevia.gymtracker.data.repo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A missing ratio is replaced by the code's default, which is null for codes without one.
 */
class BodyRatioFlow(private val source: Flow<Double?>, private val code: String) : Flow<Double?> {
    override suspend fun collect(collector: FlowCollector<Double?>) = source.collect(BodyRatioCollector(collector, code))
}
