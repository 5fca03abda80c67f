/*
 * The three stages launch reports: start, then finish or failure.
 */
package com.dalnotor.cadphone.base

enum class LoadState{
    LOAD_START,
    LOAD_FINISH,
    LOAD_FAILURE
}
