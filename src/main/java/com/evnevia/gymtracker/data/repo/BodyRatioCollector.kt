/*
 * Forwards each emitted ratio downstream, replacing null with ResourceNames.defaultBodyRatio for
 * the stored code.
 */
package com.evnevia.gymtracker.data.repo

import com.evnevia.gymtracker.util.ResourceNames
import kotlinx.coroutines.flow.FlowCollector

class BodyRatioCollector(private val downstream: FlowCollector<Double?>, private val code: String) : FlowCollector<Double?> {
    override suspend fun emit(value: Double?) = downstream.emit(value ?: ResourceNames.defaultBodyRatio(code))
}
