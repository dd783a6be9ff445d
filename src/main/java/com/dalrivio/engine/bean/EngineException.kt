/*
 * Engine error with a numeric code beside its message.
 */
package com.dalrivio.engine.bean

class EngineException(val code: Int, msg: String) : Exception(msg)
