/*
 * Gives view models a coroutine launcher that reports loading state to an optional callback around
 * each block. The coroutines run in viewModelScope and are cancelled with the view model.
 */
package com.dalnotor.cadphone.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    /**
     * Starts as LOAD_FINISH. launch never writes it; only a loading callback that a caller passes
     * can update it.
     */
    val loadingLiveData: MutableLiveData<LoadState> by lazy { MutableLiveData(LoadState.LOAD_FINISH) }

    /**
     * loading 处理loading相关内容，
     * 注意 进入会调用第一次，请求结束会调用第二次，
     * 处理的时候注意状态跳动，也可以再loading内根据第一次和第二次做不同处理
     */
    protected fun launch(loading: ((isStart: LoadState) -> Unit)? = null, block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch {
        try {
            loading?.invoke(LoadState.LOAD_START)
            block()
            loading?.let {
                // The 500 ms wait means a block that finishes quickly still shows its loading
                // state briefly before LOAD_FINISH arrives.
                delay(500)
                it.invoke(LoadState.LOAD_FINISH)
            }
        }catch (e: Exception){
            // An Exception thrown by block is swallowed here and reported as LOAD_FAILURE after
            // the same wait.
            loading?.let {
                delay(500)
                it.invoke(LoadState.LOAD_FAILURE)
            }
        }
    }

}
