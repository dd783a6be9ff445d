@file:JvmName("c")
package okio.d0

import okio.SegmentedByteString

internal fun IntArray.binarySearch(value: Int, fromIndex: Int, toIndex: Int): Int {
  var low = fromIndex
  var high = toIndex - 1

  while (low <= high) {
    // ushr applies after the addition. The unsigned shift keeps mid correct even if low + high
    // overflows.
    val mid = low + high ushr 1
    val midValue = this[mid]

    if (midValue < value) {
      low = mid + 1
    } else if (midValue > value) {
      high = mid - 1
    } else {
      return mid // Key found.
    }
  }
  return -low - 1 // Key not found.
}

/** Returns the index of the segment that holds the byte at [pos]. */
internal fun SegmentedByteString.segment(pos: Int): Int {
  val i = this.directory.binarySearch(pos + 1, 0, this.segments.size)
  // inv() turns a miss into its insertion point.
  return if (i < 0) i.inv() else i
}
