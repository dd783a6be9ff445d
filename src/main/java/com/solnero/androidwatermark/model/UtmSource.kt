/*
 * Holds a single mutable hd_utm_source string value.
 */
package com.solnero.androidwatermark.model

data class UtmSource(
    var hd_utm_source: String,
)
