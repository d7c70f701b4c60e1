/*
 * Combines two LiveData sources through a merging function into one observable value. Sources are
 * attached only while observers are active. Each change reads the other source's current value
 * before writing through setValueIfChanged, which drops equal repeats when distinct is true.
 */
package io.selnolio.prisonVideo.dependencyClasses

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class MergedLiveData<FirstSourceType, SecondSourceType, TargetType>(
    private val firstSource: LiveData<FirstSourceType>,
    private val secondSource: LiveData<SecondSourceType>,
    private val distinct: Boolean = true,
    private val merging: (FirstSourceType, SecondSourceType) -> TargetType,
) : MediatorLiveData<TargetType>() {

    override fun onActive() {
        super.onActive()
        addSource(firstSource) { onFirstSourceChanged(it) }
        addSource(secondSource) { onSecondSourceChanged(it) }
    }

    override fun onInactive() {
        removeSource(firstSource)
        removeSource(secondSource)
        super.onInactive()
    }

    private fun onFirstSourceChanged(firstSourceType: FirstSourceType) {
        // A null other side skips the merge, so nothing emits until both sources hold values.
        val secondSourceValue: SecondSourceType = secondSource.value ?: return
        val targetValue: TargetType = merging(firstSourceType, secondSourceValue)
        setValueIfChanged(this, distinct, targetValue)
    }

    private fun onSecondSourceChanged(secondSourceType: SecondSourceType) {
        val firstSourceValue = firstSource.value ?: return
        val targetValue = merging(firstSourceValue, secondSourceType)
        setValueIfChanged(this, distinct, targetValue)
    }

}
