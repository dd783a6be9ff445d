package com.dalrivio.camera.bean

/** A filter category; the empty one (Sort()) stands for none. */
class Sort(val id: String = "", val name: String = "")
