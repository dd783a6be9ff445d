/*
 * Exception carrying only a message, with no cause.
 */
package com.dalrivio.common.bean

class CoroutineException(message: String) : Exception(message)
