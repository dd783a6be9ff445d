package com.dalrivio.music.bean

import com.google.gson.annotations.SerializedName

/** Answer of api/v1/file/list (code 0 = success). */
class ResponseData(val code: Int, val msg: String, @SerializedName("data") val dataList: List<NetworkData>)

/** Answer of api/v1/type/list. */
class ResponseSort(val code: Int, val msg: String, @SerializedName("data") val sorts: List<Sort>)

/** Answer of api/v1/file/page: one page and the number of the last one. */
class ResponsePageData(val code: Int, val msg: String, @SerializedName("data") val pageData: PageData)

class PageData(@SerializedName("data") val dataList: List<NetworkData>, @SerializedName("last_page") val lastPage: Int)
