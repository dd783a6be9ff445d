/*
 * Callback that receives a chosen MusicInfo to add, or a notice of cancellation.
 */
package com.dalrivio.veflow.listener.menu

import com.dalrivio.veflow.bean.data.MusicInfo

interface OnMusicListener {
    fun addMusic(info: MusicInfo)

    fun onCancel()
}
