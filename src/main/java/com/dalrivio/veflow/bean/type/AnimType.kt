/*
 * Three constants whose declaration order sets their ordinal values.
 */
package com.dalrivio.veflow.bean.type

enum class AnimType { TYPE_IN, TYPE_OUT, TYPE_GROUP }
