package com.dalrivio.veflow.bean.info

/** A word-art (flower) config: the effect handed to each caption label. */
class WordFlower(val effect: Any?, val localPath: String)
