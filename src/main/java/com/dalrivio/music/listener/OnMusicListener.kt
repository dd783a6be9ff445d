package com.dalrivio.music.listener

/** MusicActivity: a track was chosen (its local path) or the picker was closed. */
interface OnMusicListener {
    fun onUseMusic(path: String?)

    fun onCancel()
}
