/*
 * Connects screens to the home and login repositories. Login state comes straight from the login
 * repository and is re-checked once when the ViewModel is created. Device updates and demo-call
 * credential requests run as coroutines in viewModelScope, so they are cancelled when the
 * ViewModel is cleared.
 */
package io.selnolio.prisonVideo.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import io.selnolio.prisonVideo.fragments.login.LoginState
import io.selnolio.prisonVideo.`object`.DemoSession
import io.selnolio.prisonVideo.repositories.HomeRepository
import io.selnolio.prisonVideo.repositories.LoginRepository

import state.UiState

class MainViewModel (
    private val homeRepository: HomeRepository,
    private val loginRepository: LoginRepository
): ViewModel()
{
    val userLoginState : LiveData<LoginState>
    private val mode : MutableLiveData<String> = MutableLiveData("")
    init
    {
        // The repository's LiveData is exposed as is; this ViewModel changes login state only
        // through updateLoginState.
        userLoginState = loginRepository.getUserLoginState()
        viewModelScope.launch { loginRepository.checkLoginState() }
    }

    /**
     * Uses the LiveData value setter, so it must be called on the main thread; mode starts as an
     * empty string.
     */
    fun setMode(mode: String)                                                           { this.mode.value = mode }
    fun updateDeviceDetails()                                                           { viewModelScope.launch { homeRepository.updateUserDeviceDetails2() } }
    fun updateLoginState(state: LoginState)                                             { loginRepository.setUserLoginState(state) }
    fun acquireDemoCallCredentials()                                                    { viewModelScope.launch { homeRepository.requestTestCallCredentials2() } }

    fun getDemoSession() : DemoSession                                                  { return homeRepository.getDemoSession() }
    /**
     * Each call builds a new wrapper that drops emissions equal to the previous one, so callers
     * should keep and observe one returned instance.
     */
    fun getCallCredentialsStatus() : LiveData<UiState>                                  = homeRepository.getTestCallCredentialsStatus().distinctUntilChanged()
}
