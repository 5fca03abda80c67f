/*
 * Exposes ad status as LiveData, false from creation, which setPrivilege changes by posting the
 * given value from a viewModelScope coroutine without loading callbacks.
 */
package com.dalnotor.cadphone.data.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dalnotor.cadphone.base.BaseViewModel

class VideoAdViewModel : BaseViewModel() {

    var activityIsActive: Boolean = false

    val adStatus:MutableLiveData<Boolean> =  MutableLiveData<Boolean>()

    init {
        adStatus.value=false
    }

    fun setPrivilege(value: Boolean){
        launch {
            adStatus.postValue(value)
        }
    }
}
