package com.solnero.androidwatermark

/**
 * 返回类型
 */
enum class BackType{
    /**
     * Declaration order sets ordinal(), so reordering changes ordinal values.
     */
    FINISH,
    TO_MAIN//跳转到主页
}
