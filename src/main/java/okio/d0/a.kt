@file:JvmName("a")
package okio.d0

import java.io.EOFException
import okio.Buffer
import okio.Options
import okio.Segment

/** Lowercase hex digits as bytes. */
private val a: ByteArray = okio.b.a("0123456789abcdef")

internal fun a(): ByteArray = a

/** Compares the bytes from [segmentPos] on, continuing into the following segments, with [bytes]. */
internal fun b(segment: Segment, segmentPos: Int, bytes: ByteArray, bytesPos: Int, bytesLimit: Int): Boolean {
  var segment = segment
  var segmentPos = segmentPos
  var segmentLimit = segment.limit
  var segmentData = segment.data

  var i = bytesPos
  while (i < bytesLimit) {
    // When a segment is used up, continue in the next one. Enough bytes must follow, or next!!
    // throws.
    if (segmentPos == segmentLimit) {
      segment = segment.next!!
      segmentData = segment.data
      segmentPos = segment.pos
      segmentLimit = segment.limit
    }

    if (segmentData[segmentPos] != bytes[i]) return false

    segmentPos++
    i++
  }

  return true
}

/**
 * Reads [limit] bytes as UTF-8 and skips the line terminator that follows, either '\n' or
 * '\r\n'.
 */
@Throws(EOFException::class)
internal fun Buffer.readUtf8Line(limit: Long): String = when {
  // limit is the index of the '\n'. A '\r' just before it is part of the terminator: for "ab\r\n"
  // and limit 3 this reads "ab" and skips two bytes.
  limit > 0L && this[limit - 1] == '\r'.code.toByte() -> {
    // Read everything until '\r\n', then skip the '\r\n'.
    this.r0(limit - 1L).apply {
      this@readUtf8Line.skip(2L)
    }
  }
  else -> {
    // Read everything until '\n', which might be the last byte.
    this.r0(limit).apply {
      // Skip the '\n'.
      this@readUtf8Line.skip(1L)
    }
  }
}

/**
 * Returns the index of the option in [options] that this buffer starts with, or -1 if there is
 * none. If [selectTruncated] is true, returns -2 when the buffer ends before an option is complete.
 */
internal fun Buffer.selectPrefix(options: Options, selectTruncated: Boolean = false): Int {
  val head = this.head ?: return if (selectTruncated) -2 else -1 // No bytes in the buffer.

  var s: Segment? = head
  var data = head.data
  var pos = head.pos
  var limit = head.limit

  val trie = options.trie
  var stringIndex = 0

  var result = -1

  navigateTrie@ while (true) {
    // Each trie node starts with its length and the option index it completes, or -1.
    val triePrefixLen = trie[stringIndex++]
    val triePrefixHasValue = trie[stringIndex++]
    if (triePrefixHasValue != -1) result = triePrefixHasValue

    if (s == null) break@navigateTrie

    if (triePrefixLen < 0) {
      // Search for a sequence of bytes in this segment and the following segments. `stringIndex`
      // has the start of the sequence.
      val trieSuffixLen = -triePrefixLen
      val sequenceEnd = stringIndex + trieSuffixLen
      searchForSequence@while (true) {
        // Mask to 0..255 so the byte can equal the unsigned trie entry.
        if (data[pos++].toInt() and 0xff != trie[stringIndex++]) return result

        val suffixEnd = stringIndex == sequenceEnd
        if (pos == limit) {
          s = s!!.next!!
          pos = s!!.pos
          data = s!!.data
          limit = s!!.limit
          // Segments form a ring, so getting back to head means the buffer is exhausted.
          if (s === head) {
            // We consumed every segment without successfully matching the sequence.
            if (!suffixEnd) break@navigateTrie
            s = null
          }
        }

        if (suffixEnd) {
          // The sequence is followed by the next step: an option index if non-negative, else the
          // negated offset of the next node.
          stringIndex = trie[stringIndex]
          break@searchForSequence
        }
      }

      if (stringIndex >= 0) return stringIndex
      stringIndex = -stringIndex
    } else {
      // Need to read a complete (sub)trie. If we run out of bytes that's okay! We need to return
      // the current best match.
      val byteMatch = data[pos++].toInt() and 0xff
      // A select node lists triePrefixLen candidate bytes, then that many next steps at matching
      // positions.
      val triePrefixEnd = stringIndex + triePrefixLen
      whichChild@while (true) {
        if (stringIndex == triePrefixEnd) return result

        if (byteMatch == trie[stringIndex]) {
          val nextStep = trie[stringIndex + triePrefixLen]
          if (pos == limit) {
            s = s!!.next!!
            data = s!!.data
            pos = s!!.pos
            limit = s!!.limit
            if (s === head) {
              s = null // No more segments! The next trie node will be our last.
            }
          }
          when {
            nextStep >= 0 -> return nextStep
            else -> {
              stringIndex = -nextStep
              break@whichChild
            }
          }
        }

        stringIndex++
      }
    }
  }

  // Reached only when the bytes ran out partway through an option.
  return if (selectTruncated) -2 else result
}
