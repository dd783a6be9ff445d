/*
 * Builds an ApngInfo from the frame files that ApngExtractFrames already wrote and from the delay
 * in the first fcTL.
 */
package com.dalrivio.veflow.helper.apng

import java.io.File
import java.nio.ByteBuffer

/** The frames ApngExtractFrames wrote for an APNG and the delay of one frame in seconds. */
class ApngInfo(val frameList: List<String>, val itemDuration: Float) {
    companion object {
        @JvmStatic
        fun createApng(file: File, name: String): ApngInfo {
            // Sorts by numeric name so 10.png follows 9.png; a missing folder gives an empty list.
            val frames = ApngExtractFrames.framesDir(file).listFiles { f -> f.name.endsWith(".png") }.orEmpty()
                .sortedBy { it.nameWithoutExtension.toIntOrNull() ?: 0 }.map { it.path }
            val fctl = ApngExtractFrames.readChunks(file).firstOrNull { it.type == "fcTL" }?.data
            // The delay stays 0.1 s when there is no fcTL or its numerator is 0.
            var delay = 0.1f
            if (fctl != null) {
                val b = ByteBuffer.wrap(fctl)
                val num = b.getShort(20).toInt() and 0xffff
                // Per APNG, a zero denominator means 100, so num 5 and den 0 give 0.05 s.
                val den = (b.getShort(22).toInt() and 0xffff).let { if (it == 0) 100 else it }
                if (num > 0) delay = num.toFloat() / den
            }
            return ApngInfo(frames, delay)
        }
    }
}
