/*
 * Holds the state of an identity-document upload. Document type, expiry, holder name and
 * sub-account id live in SavedStateHandle and are exposed as LiveData of the same keys. The
 * in-progress flag and the captured image are plain LiveData set by posting. The init block
 * derives a readiness code from type and expiry. uploadDocument reads the saved keys and hands
 * them to IdProcessRepository in a coroutine, and results arrive through uploadStatus and
 * uploadProgress.
 */
package io.selnolio.prisonVideo.viewModels

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.`object`.Document
import io.selnolio.prisonVideo.repositories.IdProcessRepository
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.launch
import state.UiState

class IdProcessViewModel(
    application: Application,
    private val state: SavedStateHandle,
    private val idProcessRepository: IdProcessRepository
) : AndroidViewModel(application) {

    /**
     * Null when no type is chosen; otherwise whether the current type requires an expiry. The type
     * source writes it and the expiry source reads it.
     */
    private var documentValid: Boolean? = null

    val uploadStatus: LiveData<UiState>
        get() = idProcessRepository.getUploadDocumentStatus()

    val uploadProgress: LiveData<Float>
        get() = idProcessRepository.getUploadProgress()

    val expiry: LiveData<LocalDate>
        get() = state.getLiveData("DOCUMENT_EXPIRY_KEY")

    val holderName: LiveData<String>
        get() = state.getLiveData("DOCUMENT_HOLDER_NAME_KEY")

    val documentType: LiveData<Document.DocumentType>
        get() = state.getLiveData("DOCUMENT_TYPE_KEY")

    val subAccountUid: LiveData<String>
        get() = state.getLiveData("SUB_ACCOUNT_UID_KEY")

    private val _inProgress = MutableLiveData<Boolean>().apply { value = false }
    val inProgress: LiveData<Boolean>
        get() = _inProgress

    private val _documentImage = MutableLiveData<Bitmap>()
    val documentImage: LiveData<Bitmap>
        get() = _documentImage


    /**
     * Readiness is set to 3 only by the expiry source. A type change only updates documentValid,
     * or resets to 1 on null. For example, a type needing expiry plus a set date gives 3, a type
     * not needing expiry gives 3 with any date, and any other case gives 1.
     */
    init {
        // Upload status: 1 = not ready, 3 = ready (type known and, where required, expiry set)
        val status = MediatorLiveData<Int>()
        status.value = 1

        status.addSource(documentType) { type ->
            if (type == null) {
                status.value = 1
                documentValid = null
            } else {
                documentValid = type.isExpiryRequired
            }
        }
        status.addSource(expiry) { date ->
            when {
                documentValid == true && date != null -> status.value = 3
                documentValid == false -> status.value = 3
                else -> status.value = 1
            }
        }
    }

    fun setExpiry(date: LocalDate?) {
        state["DOCUMENT_EXPIRY_KEY"] = date
    }

    fun setHolderName(documentHolderName: String) {
        state["DOCUMENT_HOLDER_NAME_KEY"] = documentHolderName
    }

    fun setDocumentType(type: Document.DocumentType) {
        state["DOCUMENT_TYPE_KEY"] = type
    }

    fun setInProgress(inProgressValue: Boolean) {
        // postValue may be called from any thread, but the value is applied later on the main
        // thread, so a read right after may still see the old value.
        _inProgress.postValue(inProgressValue)
    }

    fun setDocumentImage(bitmap: Bitmap) {
        _documentImage.postValue(bitmap)
    }


    fun setSubAccountUid(subaccountUID: String) {
        state["SUB_ACCOUNT_UID_KEY"] = subaccountUID
    }

    /**
     * The check on the document type throws if setDocumentType was never called. Expiry may be
     * null, and a missing sub-account id is sent as "". The saved values are read before the
     * coroutine starts, so later setter calls do not affect this upload.
     */
    fun uploadDocument() {

        val type = state.get<Document.DocumentType>("DOCUMENT_TYPE_KEY")!!
        val expiry = state.get<LocalDate>("DOCUMENT_EXPIRY_KEY")
        val subAccountUid = state.get<String>("SUB_ACCOUNT_UID_KEY") ?: ""

        PvcUtils.logVerbose(
            "LT: IdProcessViewModel",
            "\n\tuploadDocument:\n\t\ttype         : [ $type ]\n\t\texpiry       : [ $expiry ]\n\t\tsubaccountId : [ $subAccountUid ]"
        )

        viewModelScope.launch {
            idProcessRepository.uploadDocument(type, expiry, subAccountUid)
        }
    }

    /**
     * Uses the application's cache directory, so the returned file lives in app-private cache
     * storage.
     */
    fun getCachedFile(): File {
        val cacheDir = getApplication<Application>().cacheDir
        return idProcessRepository.getTemporaryFile(cacheDir)
    }
}
