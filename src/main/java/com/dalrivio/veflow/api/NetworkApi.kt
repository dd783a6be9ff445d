/*
 * Declares Retrofit form-POST endpoints for fetching categories and item lists, along with a set
 * of type strings. Both calls take a field map and return a Call whose body type is nullable, so a
 * parsed response may be null and callers must check for it.
 */
package com.dalrivio.veflow.api

import androidx.annotation.Keep
import com.dalrivio.veflow.bean.ResponseData
import com.dalrivio.veflow.bean.ResponseSort
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@Keep
interface NetworkApi {

    /**
     * Compile-time type strings, reachable as NetworkApi.PE_TYPE_* without an instance.
     */
    companion object {
        const val PE_TYPE_ANIM = "animate"
        const val PE_TYPE_ANIM_STICKER = "ani_sticker"
        const val PE_TYPE_ANIM_SUBTITLE = "ani_subtitle"
        const val PE_TYPE_STICKER = "sticker-pe"
        const val PE_TYPE_SUBTITLE = "text"
        const val PE_TYPE_EFFECT = "specialeffects"
        const val PE_TYPE_FLOWER = "flower"
        const val PE_TYPE_FILTER = "filter"
        const val PE_TYPE_TTF = "font"
        const val PE_TYPE_MUSIC = "cloud_music"
        const val PE_TYPE_SKY = "skyv"
        const val PE_TYPE_EXAMPLE="flow_model_list"
        const val PE_TYPE_SUBTITLE_TEMPLATE="text_template"
    }

    /**
     * 获取分类
     */
    @FormUrlEncoded
    @POST("api/v1/type/list")
    fun getSort(@FieldMap map: Map<String, String>): Call<ResponseSort?>

    /**
     * 获取数据
     */
    @FormUrlEncoded
    @POST("api/v1/file/list")
    fun getData(@FieldMap map: Map<String, String>): Call<ResponseData?>

}
