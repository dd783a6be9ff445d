@file:JvmName("b")
package okio.d0

import okio.Buffer
import okio.ByteString

/**
 * Lowercase hex digits indexed by nibble value.
 */
private val a: CharArray = charArrayOf(
  '0', '1', '2', '3', '4', '5', '6', '7',
  '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
)

internal fun a(bs: ByteArray, limit: Int): Int {
  return c(bs, limit)
}

internal fun b(c: Char): Int = e(c)

/**
 * Returns the number of UTF-16 chars taken by the first [limit] code points of [bs], or -1 if
 * the bytes before that point are malformed UTF-8 or hold U+FFFD or a control character other
 * than '\n' and '\r'.
 */
private fun c(bs: ByteArray, limit: Int): Int {
  var i = 0
  var size = 0
  var charCount = 0
  // Malformed bytes after the first limit code points are ignored, because each failure check
  // returns size once charCount has reached limit.
  while (i < bs.size) {
    val codePointValue = bs[i].toInt()

    if (codePointValue >= 0) {
      // UTF-8 1-byte encoded code point.
      if (charCount == limit) return size
      charCount++

      when {
        // Control characters other than '\n' and '\r' count as malformed UTF-8.
        codePointValue != 0xa && codePointValue != 0xd && (codePointValue in 0..0x1f || codePointValue in 0x7f..0x9f) -> return -1
        codePointValue == 0xfffd -> return -1
        codePointValue < 0x10000 -> size++
        else -> size += 2
      }

      i++

      while (i < bs.size && bs[i] >= 0) {
        val codePointValue = bs[i].toInt()

        // Once limit code points are counted, stop before the next one.
        if (charCount == limit) return size // Reached limit and haven't encountered any non-ASCII yet.
        charCount++

        when {
          // Control characters other than '\n' and '\r' count as malformed UTF-8.
          codePointValue != 0xa && codePointValue != 0xd && (codePointValue in 0..0x1f || codePointValue in 0x7f..0x9f) -> return -1
          codePointValue == 0xfffd -> return -1
          codePointValue < 0x10000 -> size++
          else -> size += 2
        }

        i++
      }
    } else if (codePointValue shr 5 == -2) {
      // UTF-8 2-byte encoded code point.

      // Impossible sequence: 2 bytes required but the array ends.
      if (i + 1 >= bs.size) return if (charCount == limit) size else -1

      // For C3 A9, 0xFFFFF0C0 xor 0xFFFFFFA9 is 0xF69, and xor 0xF80 gives 0xE9. The constant
      // cancels the sign extension and the UTF-8 marker bits.
      val codePoint = codePointValue shl 6 xor
          bs[i + 1].toInt() xor
          0xf80

      // Malformed UTF-8 sequence, invalid continue byte.
      if (bs[i + 1].toInt() and 0xc0 != 0x80) return if (charCount == limit) size else -1

      // Malformed UTF-8 sequence. Not the shortest form.
      if (codePoint < 0x80) return if (charCount == limit) size else -1

      // Reached limit. Stop here.
      if (charCount == limit) return size
      charCount++

      when {
        // Control characters other than '\n' and '\r' count as malformed UTF-8.
        codePoint != 0xa && codePoint != 0xd && (codePoint in 0..0x1f || codePoint in 0x7f..0x9f) -> return -1
        codePoint == 0xfffd -> return -1
        codePoint < 0x10000 -> size++
        else -> size += 2
      }

      // Skip the extra byte.
      i += 2
    } else if (codePointValue shr 4 == -2) {
      // UTF-8 3-byte encoded code point

      // Impossible sequence: 3 bytes required but the array ends.
      if (i + 2 >= bs.size) return if (charCount == limit) size else -1

      // For E2 82 AC the xors give 0x20AC. 0xfffe1f80 cancels the sign extension of all three
      // bytes and their marker bits.
      val codePoint = codePointValue shl 12 xor
          (bs[i + 1].toInt() shl 6) xor
          (bs[i + 2].toInt()) xor
          0xfffe1f80.toInt()

      // Malformed UTF-8 sequence, invalid continue byte.
      if (bs[i + 1].toInt() and 0xc0 != 0x80) return if (charCount == limit) size else -1

      // Malformed UTF-8 sequence, invalid continue byte.
      if (bs[i + 2].toInt() and 0xc0 != 0x80) return if (charCount == limit) size else -1

      // Malformed UTF-8 sequence. Not the shortest form.
      if (codePoint < 0x800) return if (charCount == limit) size else -1

      // Surrogate code point.
      if (codePoint in 0xd800..0xdfff) return if (charCount == limit) size else -1

      // Reached limit. Stop here.
      if (charCount == limit) return size
      charCount++

      when {
        // Control characters other than '\n' and '\r' count as malformed UTF-8.
        codePoint != 0xa && codePoint != 0xd && (codePoint in 0..0x1f || codePoint in 0x7f..0x9f) -> return -1
        codePoint == 0xfffd -> return -1
        codePoint < 0x10000 -> size++
        else -> size += 2
      }

      // Skip the extra bytes.
      i += 3
    } else if (codePointValue shr 3 == -2) {
      // UTF-8 4-byte encoded code point

      // Impossible sequence: 4 bytes required but the array ends.
      if (i + 3 >= bs.size) return if (charCount == limit) size else -1

      // Same xor scheme as the shorter forms. 0x381f80 removes the remaining marker bits.
      val codePoint = codePointValue shl 18 xor
          (bs[i + 1].toInt() shl 12) xor
          (bs[i + 2].toInt() shl 6) xor
          bs[i + 3].toInt() xor
          0x381f80

      // Malformed UTF-8 sequence, invalid continue byte.
      if (bs[i + 1].toInt() and 0xc0 != 0x80) return if (charCount == limit) size else -1

      // Malformed UTF-8 sequence, invalid continue byte.
      if (bs[i + 2].toInt() and 0xc0 != 0x80) return if (charCount == limit) size else -1

      // Malformed UTF-8 sequence, invalid continue byte.
      if (bs[i + 3].toInt() and 0xc0 != 0x80) return if (charCount == limit) size else -1

      // Malformed UTF-8 sequence. Not the shortest form.
      if (codePoint < 0x10000) return if (charCount == limit) size else -1

      // Code point out of range.
      if (codePoint > 0x10ffff) return if (charCount == limit) size else -1

      // Surrogate code point.
      if (codePoint in 0xd800..0xdfff) return if (charCount == limit) size else -1

      // Reached limit. Stop here.
      if (charCount == limit) return size
      charCount++

      when {
        // Control characters other than '\n' and '\r' count as malformed UTF-8.
        codePoint != 0xa && codePoint != 0xd && (codePoint in 0..0x1f || codePoint in 0x7f..0x9f) -> return -1
        codePoint == 0xfffd -> return -1
        // Code points below 0x10000 were rejected above, so each one here needs a surrogate pair
        // of two chars.
        codePoint < 0x10000 -> size++
        else -> size += 2
      }

      // Skip the extra bytes.
      i += 4
    } else {
      // Malformed UTF-8 sequence. Invalid initial byte.
      return if (charCount == limit) size else -1
    }
  }

  // The array held fewer than limit code points.
  return size
}

internal fun ByteString.commonWrite(buffer: Buffer, offset: Int, byteCount: Int) {
  buffer.A0(this.data, offset, byteCount)
}

/**
 * Accepts either case. Any other char throws IllegalArgumentException.
 */
private fun e(c: Char) = when (c) {
  in '0'..'9' -> c - '0'
  in 'a'..'f' -> c - 'a' + 10
  in 'A'..'F' -> c - 'A' + 10
  else -> throw IllegalArgumentException("Unexpected hex digit: $c")
}

internal fun f(): CharArray = a
