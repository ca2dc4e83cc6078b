/*
 * Startup is either loading, failed with a StartupError, or succeeded with an action, a finish
 * flag and an orientation.
 */
package it.app24h.startup.ui.state

import it.app24h.startup.domain.StartupError
import it.zenvetra.datamodel24h.DoAction
import it.zenvetra.datamodel24h.Structure

sealed class StartupState{
    object Loading : StartupState()
    data class Error(val error: StartupError) : StartupState()
    data class Success(val doAction: DoAction, val finishCurrent: Boolean, val orientation: Structure.Orientation) : StartupState()
}
