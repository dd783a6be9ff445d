/*
 * Describes one color option: its color string, resource id and selection flag.
 */
package com.zaltevio.inscriptionuimodule.model

class ColorBean(val color: String,val sourceId:Int,var selected:Boolean)
