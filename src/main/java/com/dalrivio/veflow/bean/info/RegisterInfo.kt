package com.dalrivio.veflow.bean.info

/**
 * 注册表
 */
data class RegisterInfo(val path : String,val id : Int,val kok : Boolean = false)
