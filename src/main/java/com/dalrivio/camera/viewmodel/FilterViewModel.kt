/*
 * Loads the filter catalogue over HTTP and keeps the chosen filter. post() sends a form request,
 * checks the HTTP status and the JSON code, and returns the data array. freshFilterSort publishes
 * the category list through sortLiveData, and loadFilters returns one category's filters; both
 * wrap any failure in a Result. setFilterPath and setDefaultValue build or update the
 * VisualFilterConfig and publish it on configLiveData.
 */
package com.dalrivio.camera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alvaza.models.VisualFilterConfig
import com.dalrivio.camera.bean.FilterInfo
import com.dalrivio.camera.bean.Sort
import com.dalrivio.camera.entry.CameraSdkInit
import com.dalrivio.common.utils.PathUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lannovo.api.ChangeLanguageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/** Filter catalogue (categories and their lookup filters) and the chosen filter with its strength. */
class FilterViewModel(application: Application) : AndroidViewModel(application) {
    private val mClient = OkHttpClient()
    private val mSortLiveData = MutableLiveData<Result<List<Sort>>>()
    val sortLiveData: LiveData<Result<List<Sort>>> = mSortLiveData
    val sortList: MutableList<Sort> = ArrayList()
    val configLiveData = MutableLiveData<VisualFilterConfig?>()
    var config: VisualFilterConfig? = null
        private set
    var isExitFilter = false
        private set
    /**
     * Strength kept across filter changes, so a new filter starts with the last value set.
     */
    private var mValue = 1f

    /**
     * Blocking network call that both shown callers run on Dispatchers.IO. A non-2xx status, or a
     * JSON code other than 0, throws IOException; the latter carries the server's msg when
     * present.
     */
    private fun post(path: String, vararg params: Pair<String, String>): List<JsonObject> {
        val form = FormBody.Builder().add("type", "filter").add("os", "android")
            .add("lang", if (ChangeLanguageHelper.isZh(getApplication())) "cn" else "en")
        params.forEach { form.add(it.first, it.second) }
        val request = Request.Builder().url(CameraSdkInit.cameraConfig.baseUrl + path).post(form.build()).build()
        mClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            val json = JsonParser.parseString(response.body?.string() ?: "").asJsonObject
            if (json.get("code")?.asInt != 0) throw IOException(json.get("msg")?.asString ?: "error")
            return json.getAsJsonArray("data").map { it.asJsonObject }
        }
    }

    fun freshFilterSort() {
        viewModelScope.launch {
            mSortLiveData.value = withContext(Dispatchers.IO) {
                // runCatching turns any failure into a failed Result posted to observers instead
                // of throwing.
                runCatching { post("api/v1/type/list").map { Sort(it.get("id").asString, it.get("name").asString) } }
            }
        }
    }

    /** The filters of one category, each with the local path it is downloaded to. */
    suspend fun loadFilters(sort: Sort): Result<List<FilterInfo>> = withContext(Dispatchers.IO) {
        runCatching {
            // Files go under camera/filter in the root path, or in the app's files dir when the
            // root path is null.
            val dir = File(PathUtils.getRootPath() ?: getApplication<Application>().filesDir, "camera/filter")
            post("api/v1/file/list", "category" to sort.id).map {
                val file = it.get("file").asString
                // The file name is the url's hash code plus its extension, or png when the url has
                // no dot. FilterInfo counts a filter as downloaded if that file exists.
                FilterInfo(it.get("id").asString, it.get("name").asString, it.get("cover")?.asString ?: "", file,
                    File(dir, "${file.hashCode()}.${file.substringAfterLast('.', "png")}").path)
            }
        }
    }

    /** Chooses the lookup file of the filter, or none for "". */
    fun setFilterPath(path: String) {
        isExitFilter = path.isNotEmpty()
        // A new config gets the remembered strength mValue.
        config = if (isExitFilter) VisualFilterConfig(path).setDefaultValue(mValue) else null
        configLiveData.value = config
    }

    /** Strength of the filter, 0..1. */
    fun setDefaultValue(value: Float) {
        mValue = value
        config?.setDefaultValue(value)
        // Reposts even when no filter is set, so observers receive null.
        configLiveData.value = config
    }
}
