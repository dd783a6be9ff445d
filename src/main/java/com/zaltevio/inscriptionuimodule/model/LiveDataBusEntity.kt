package com.zaltevio.inscriptionuimodule.model

/**
 * Kind of change made to a script line: added, updated or deleted.
 */
enum class LiveDataBusEntity {
    //新增提词
    ADD,
    //更新提词
    UPDATE,
    //删除提词
    DELETE
}
