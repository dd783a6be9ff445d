package com.dalrivio.camera.listener

/** The recorder screen hosting a second-level menu; hide() closes it. */
interface OnRecorderMenuLevelTwoListener {
    fun hide()
}
