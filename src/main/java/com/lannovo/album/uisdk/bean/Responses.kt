/*
 * Gson beans for the album server's list answers: items and categories, each wrapped with code and
 * msg.
 */
package com.lannovo.album.uisdk.bean

import com.google.gson.annotations.SerializedName

/** One server item (api/v1/file/list). */
data class NetworkData(val id: String, val name: String = "", val file: String, val cover: String = "", val duration: Int = 0,
                       val width: Int = 0, val height: Int = 0, val updatetime: String = "")

/** A category (api/v1/type/list). */
data class Sort(val id: String = "0", val name: String = "", val nameEn: String = "", val type: String = "")

/**
 * The JSON key "data" is read into dataList.
 */
data class ResponseData(val code: Int, val msg: String, @SerializedName("data") val dataList: List<NetworkData>)

/**
 * Same wrapper for the category list; "data" fills sorts.
 */
data class ResponseSort(val code: Int, val msg: String, @SerializedName("data") val sorts: List<Sort>)
