/*
 * Connects the repository's startup flow to LiveData. start() collects the flow from
 * repository.start() and turns each DataState into a StartupState, which StartupActivity observes.
 * DataState subtypes other than Success, Loading and Error set no state.
 */
package it.app24h.startup.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import it.app24h.startup.domain.DataState
import it.app24h.startup.domain.StartupRepository
import it.app24h.startup.ui.state.StartupState

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class StartupViewModel(private val repository: StartupRepository): ViewModel() {

    private val _startupState: MutableLiveData<StartupState> = MutableLiveData()

    val startupState: LiveData<StartupState>
        get() = _startupState

    fun start() {
        // Each call starts a new collection of repository.start(). Both the outer launch and
        // launchIn use viewModelScope, so collection stops when the view model is cleared. Setting
        // value directly works because viewModelScope runs on the main dispatcher.
        viewModelScope.launch {
            repository.start().onEach { dataState ->
                if (dataState is DataState.Success) {
                    _startupState.value = StartupState.Success(dataState.doAction, dataState.endCurrent, dataState.orientation)
                } else if (dataState is DataState.Loading) {
                    _startupState.value = StartupState.Loading
                } else if (dataState is DataState.Error) {
                    _startupState.value = StartupState.Error(dataState.startupError)
                }
            }.launchIn(viewModelScope)
        }
    }
}
