/*
 * Adapts the view model's setAvailable into a plain Boolean callback.
 */
package com.evnevia.gymtracker.ui

internal fun availabilitySetter(vm: MachineDetailViewModel): (Boolean) -> Unit = { vm.setAvailable(it) }
