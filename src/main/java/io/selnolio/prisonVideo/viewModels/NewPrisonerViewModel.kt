/*
 * Collects a new prisoner's details into a Bundle kept in saved state, submits that bundle through
 * the contact repository, and exposes counts, statuses and pending-list refreshes. The account id
 * is read synchronously once, during construction, and reused for the account refresh and every
 * pending-list refresh. storeNewPrisonerInfo must run before submitNewPrisonerInfo, because
 * submission reads only the saved bundle. Participant names are read from a second saved-state
 * handle, apart from the prisoner bundle.
 */
package io.selnolio.prisonVideo.viewModels

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.repositories.AccountRepository
import io.selnolio.prisonVideo.repositories.ContactRepository

import state.UiState

class NewPrisonerViewModel (
    private val accountRepository: AccountRepository,
    private val state: SavedStateHandle,
    private val nameState: SavedStateHandle,
    private val contactRepository: ContactRepository
): ViewModel()
{
    /**
     * Set once in init and never reassigned, so refreshPendingAndActualLists always sends the id
     * read at construction.
     */
    private var userAccountIdString : String
    init
    {
        userAccountIdString = syncFunction()
        // Launched only after the id has been read, since the refresh takes it as an argument.
        viewModelScope.launch { accountRepository.refreshUserAccount(userAccountIdString, false) }
    }

    // Blocks the caller until the account id has been read on a background dispatcher
    private fun syncFunction() : String
    {
        return runBlocking {
            withContext(Dispatchers.Default) {
                // withContext waits for this child to finish before returning the Deferred, so the
                // await below gets the finished id without suspending further.
                async { accountRepository.getAccountIdString() }
            }.await()
        }
    }

    fun storeNewPrisonerInfo(firstName: String, lastName: String, relationship: String, prisonId: String, internalId: String, participants: List<String>)
    {
        val TAG = "LT: NewPrisonerViewModel"
        PvcUtils.logVerbose(TAG,"storeNewPrisonerInfo:" +
                "\n\tfirstName      : [ $firstName ]"         +
                "\n\tlastName       : [ $lastName ]"          +
                "\n\trelationship   : [ $relationship ]"      +
                "\n\tprisonId       : [ $prisonId ]"          +
                "\n\tinternalId     : [ $internalId ]"        +
                "\n\tparticipants   : [ $participants ]"
                )

        val bundle = Bundle()
        bundle.putString(  "firstName",     firstName           )
        bundle.putString(   "lastName",      lastName           )
        bundle.putString("relationship",    relationship        )
        bundle.putString(  "prisonId",      prisonId            )
        bundle.putString("internalId",      internalId          )
        // Participants are stored as a String array, so readers must fetch them with
        // getStringArray.
        bundle.putStringArray("participants",  participants.toTypedArray()    )
        // Replaces any earlier bundle, so only the latest stored details are submitted;
        // SavedStateHandle keeps the bundle across process recreation.
        state[ "prisonerInfoBundle"] = bundle
    }

    fun submitNewPrisonerInfo()
    {
        val TAG = "LT: NewPrisonerViewModel"
        PvcUtils.logVerbose(TAG,"submitNewPrisonerInfo: ")

        viewModelScope.launch {
            val bundle = getStoredNewPrisonerBundle()
            // If nothing was stored, the repository is never called and only a log line records
            // the attempt.
            if(bundle != null)
            { contactRepository.submitNewPrisoner(bundle) }
            else
            { PvcUtils.logVerbose(TAG,"submitNewPrisonerInfo: BUNDLE EMPTY") }
        }
    }

    fun getStoredNewPrisonerBundle() : Bundle?
    {
        val TAG = "LT: NewPrisonerViewModel"
        PvcUtils.logVerbose(TAG,"getStoredNewPrisonerBundle: ")
        return state.get<Bundle>("prisonerInfoBundle")
            .also { if ( it == null ) PvcUtils.logVerbose(TAG,"getStoredNewPrisonerBundle: [ null ] : no stored bundle found") }
    }

    suspend fun getAllPrisonersCount() : Int
    {
        val TAG = "LT: NewPrisonerViewModel"

        val count = contactRepository.getAllPrisonersCount()
        PvcUtils.logVerbose(TAG,"getAllPrisoners: count:   [ $count ]")

        return count
    }

    fun isExternalRequestAllowed(prisoner : List<Prisoner>) : Boolean
    {
        val TAG = "LT: NewPrisonerViewModel"

        PvcUtils.logVerbose(TAG,"getPrisonExternalRequestStatus: prisoner list size: [ ${prisoner.size} ]")
        // Returns true at the first prisoner whose settings allow external requests; an empty
        // list, or a list where none allow them, gives false.
        for( item in prisoner )
        { if( item.prisonerSettings.externalRequests ) return true; }

        PvcUtils.logVerbose(TAG,"NO PRISONERS ALLOW EXTERNAL REQUESTS")
        return false
    }

    fun getSubmitPendingPrisonerStatus() : LiveData<UiState>
    {
        val TAG = "LT: NewPrisonerViewModel"
        PvcUtils.logVerbose(TAG,"getSubmitPendingPrisonerStatus: ")
        // Returned without distinctUntilChanged, so repeated equal states still reach observers.
        return contactRepository.getSubmitPendingPrisonerStatus()
    }

    fun refreshPendingAndActualLists()
    {
        val TAG = "LT: NewPrisonerViewModel"
        PvcUtils.logVerbose(TAG,"refreshPendingAndActualLists: userAccountIdString: [ $userAccountIdString ]")
        viewModelScope.launch {
            contactRepository.refreshPendingPrisonerList(userAccountIdString)
        }
    }

    fun getStoredParticipantNameBundle() : Bundle?
    {
        val TAG = "LT: NewPrisonerViewModel"
        PvcUtils.logVerbose(TAG,"getStoredParticipantNameBundle: ")

        // Read from nameState under its own key, never from the prisoner bundle; a missing bundle
        // logs a warning instead of the verbose line used elsewhere.
        return nameState.get<Bundle>("participantNameBundle")
            .also { if ( it == null ) PvcUtils.logWarning(TAG,"getStoredParticipantNameBundle: [ null ] : no stored bundle found") }
    }
}
