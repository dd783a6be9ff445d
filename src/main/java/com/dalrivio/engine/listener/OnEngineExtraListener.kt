/*
 * Result of EngineManager.extraMedia: init on start, optional onFail otherwise.
 */
package com.dalrivio.engine.listener

fun interface OnEngineExtraListener {
    fun init()

    fun onFail(code: Int, msg: String) {}
}
