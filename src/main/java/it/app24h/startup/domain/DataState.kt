/*
 * Models startup progress as Loading, an Error carrying a StartupError, or a Success carrying the
 * next DoAction, an endCurrent flag and an orientation.
 */
package it.app24h.startup.domain

import it.zenvetra.datamodel24h.DoAction
import it.zenvetra.datamodel24h.Structure

sealed class DataState {
    object Loading: DataState()
    data class Error(val startupError: StartupError): DataState()
    data class Success(
        val doAction: DoAction,
        val endCurrent: Boolean,
        val orientation: Structure.Orientation): DataState()
}
