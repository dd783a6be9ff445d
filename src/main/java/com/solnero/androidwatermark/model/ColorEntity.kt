/*
 * Opaque white ARGB and unselected by default; @JvmOverloads gives Java callers constructors that
 * leave out trailing arguments.
 */
package com.solnero.androidwatermark.model

data class ColorEntity @JvmOverloads constructor(var color:String="#ffffffff", var isselect:Boolean=false)
