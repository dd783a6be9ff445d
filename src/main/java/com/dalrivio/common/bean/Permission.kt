package com.dalrivio.common.bean

/** A runtime permission still to ask for, with the icon the screen shows for it. */
class Permission(val permission: String, var icon: Int = 0)
