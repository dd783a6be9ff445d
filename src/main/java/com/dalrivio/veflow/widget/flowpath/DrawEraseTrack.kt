/*
 * Keeps a list of ids of tracks that are marked for erasure. It draws nothing and returns no
 * TrackInfo. Callers read the ids through eraseIdList, which is the same list that addEraseId
 * appends to.
 */
package com.dalrivio.veflow.widget.flowpath

import android.graphics.Canvas

import com.dalrivio.veflow.bean.info.TrackInfo

class DrawEraseTrack : DrawTrack() {

    private val mBeanId: MutableList<String> = mutableListOf()
    val eraseIdList: List<String>
        get() = mBeanId
    override fun getTrackInfo(w: Float, h: Float): TrackInfo? {
        return null
    }

    override fun draw(canvas: Canvas) {

    }

    fun addEraseId(id: String){
        mBeanId.add(id)
    }
}
