/*
 * Turns each animation frame of an APNG into a standalone PNG file. readChunks parses the file
 * into typed chunks, and process walks them in order. It collects the image data that follows each
 * fcTL and writes it out through the local flush. flush builds a new PNG from a patched IHDR, the
 * shared PLTE and tRNS chunks and one IDAT. Frames are named 0.png, 1.png and so on, in the folder
 * from framesDir. process wipes that folder first, and ApngInfo lists it later.
 */
package com.dalrivio.veflow.helper.apng

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.File
import java.nio.ByteBuffer
import java.util.zip.CRC32

/** Splits an APNG into one PNG per frame (folder framesDir(file)); returns the frame count, 0 for a still PNG. */
object ApngExtractFrames {
    /**
     * The fixed 8-byte signature that every PNG starts with; readChunks checks it, and flush
     * writes it at the head of each frame file.
     */
    private val SIGNATURE = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)

    class Chunk(val type: String, val data: ByteArray)

    fun framesDir(file: File) = File(file.parentFile, file.nameWithoutExtension + "_frames")

    fun readChunks(file: File): List<Chunk> {
        val list = mutableListOf<Chunk>()
        DataInputStream(file.inputStream().buffered()).use { input ->
            val sig = ByteArray(8)
            input.readFully(sig)
            // A file without the signature gives an empty list, which process treats as a still
            // image.
            if (!sig.contentEquals(SIGNATURE)) return list
            while (true) {
                val len = input.readInt()
                val type = ByteArray(4).also { input.readFully(it) }
                val data = ByteArray(len).also { input.readFully(it) }
                // Skips the 4-byte CRC without checking it.
                input.readInt()
                list.add(Chunk(String(type, Charsets.US_ASCII), data))
                // Reading stops at IEND; a file that ends before it throws EOFException, which
                // process turns into 0.
                if (list.last().type == "IEND") break
            }
        }
        return list
    }

    private fun ByteArrayOutputStream.chunk(type: String, data: ByteArray) {
        val t = type.toByteArray(Charsets.US_ASCII)
        write(ByteBuffer.allocate(4).putInt(data.size).array())
        write(t)
        write(data)
        val crc = CRC32().apply { update(t); update(data) }
        write(ByteBuffer.allocate(4).putInt(crc.value.toInt()).array())
    }

    fun process(file: File): Int {
        val chunks = try { readChunks(file) } catch (e: Exception) { return 0 }
        if (chunks.none { it.type == "acTL" }) return 0
        val ihdr = chunks.first { it.type == "IHDR" }.data
        val shared = chunks.filter { it.type == "PLTE" || it.type == "tRNS" }
        val dir = framesDir(file).apply { deleteRecursively(); mkdirs() }
        var count = 0
        var fctl: ByteArray? = null
        var data = ByteArrayOutputStream()
        fun flush() {
            val f = fctl ?: return
            // No file is written for data before the first fcTL, or for an fcTL with no data after
            // it.
            if (data.size() == 0) return
            val head = ihdr.copyOf()
            // An fcTL holds width and height at bytes 4..11, after its sequence number; they
            // replace the first 8 IHDR bytes, so each frame file gets that frame's size.
            System.arraycopy(f, 4, head, 0, 8)
            val out = ByteArrayOutputStream()
            out.write(SIGNATURE)
            out.chunk("IHDR", head)
            shared.forEach { out.chunk(it.type, it.data) }
            out.chunk("IDAT", data.toByteArray())
            out.chunk("IEND", ByteArray(0))
            File(dir, "$count.png").writeBytes(out.toByteArray())
            count++
            data = ByteArrayOutputStream()
        }
        for (c in chunks) {
            // IDAT counts only after an fcTL has been seen; each fdAT payload starts with a 4-byte
            // sequence number, which is dropped here.
            when (c.type) {
                "fcTL" -> { flush(); fctl = c.data }
                "IDAT" -> if (fctl != null) data.write(c.data)
                "fdAT" -> data.write(c.data, 4, c.data.size - 4)
            }
        }
        // No fcTL follows the last frame, so it is flushed here.
        flush()
        return count
    }
}
