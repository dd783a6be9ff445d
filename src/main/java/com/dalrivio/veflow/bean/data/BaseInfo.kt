/*
 * Common base for template resources: each instance gets a random markId when it is created, plus
 * editable name and cover fields. Subclasses decide how their files are moved and written as JSON.
 */
package com.dalrivio.veflow.bean.data

import com.dalrivio.common.utils.CommonUtils
import org.json.JSONException
import org.json.JSONObject

abstract class BaseInfo {
    val markId = CommonUtils.getRandomId()
    var markName = ""
    var markCover = "0"
    var markCoverId = 0

    @Throws(JSONException::class)
    abstract fun toTemplateJson(): JSONObject?
    abstract fun moveFile(rootPath: String, subdirectory: String): Boolean
}
