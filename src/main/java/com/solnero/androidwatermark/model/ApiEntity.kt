/*
 * Pairs an integer status code with a message string, and carries nothing else.
 */
package com.solnero.androidwatermark.model

data class ApiEntity(var code: Int, var message: String)
