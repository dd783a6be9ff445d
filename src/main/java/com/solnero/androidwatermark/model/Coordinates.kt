package com.solnero.androidwatermark.model

/* A watermark rectangle in picture pixels (sent to the server as "rectangle"). */
data class Coordinates(var left: Int = 0, var top: Int = 0, var width: Int = 0, var height: Int = 0)
