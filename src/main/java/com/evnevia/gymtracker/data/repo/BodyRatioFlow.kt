package com.evnevia.gymtracker.data.repo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collectors of this flow never receive null ratios.
 */
class BodyRatioFlow(private val source: Flow<Double?>, private val code: String) : Flow<Double> {
    override suspend fun collect(collector: FlowCollector<Double>) = source.collect(BodyRatioCollector(collector, code))
}
