package com.dalrivio.veflow.bean.info

/** A play span of a sticker style, in ms. */
class TimeArrayInfo(val begin: Int, val end: Int)
