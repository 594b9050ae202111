package com.pritelor.mvi

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * A screen's model: it takes the screen's intents through send and answers with the state to
 * show and with effects, each shown once.
 */
abstract class MviViewModel<I, S, E>(initialState: S) : ViewModel() {

    protected val mutableState = MutableLiveData(initialState)
    protected val mutableEffect = MutableLiveData<E?>()

    val state: LiveData<S> get() = mutableState

    val effect: LiveData<E?> get() = mutableEffect

    /** Called once the screen has shown the effect, so that it is not shown again. */
    fun effectShown() {
        mutableEffect.value = null
    }

    abstract fun send(intent: I)
}
