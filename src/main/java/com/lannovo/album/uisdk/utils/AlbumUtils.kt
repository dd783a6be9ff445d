package com.lannovo.album.uisdk.utils

import java.util.concurrent.atomic.AtomicLong

object AlbumUtils {
    private val next = AtomicLong(System.nanoTime())

    /** A new id on every call. */
    fun getRandomId(): Long = next.incrementAndGet()
}
