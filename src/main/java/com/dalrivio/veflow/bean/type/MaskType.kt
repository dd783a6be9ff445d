package com.dalrivio.veflow.bean.type

/**
 * Eight mask shapes, with NONE first, so NONE has ordinal 0.
 */
enum class MaskType { NONE, LINE, MIRROR, ROUND, RECTANGLE, STAR, LOVE, QUADRILATERAL }
