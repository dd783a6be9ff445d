/*
 * Tracks a downloaded font described by a NetworkData record. It resolves the local file path from
 * the record at construction and moves that file at most once into a template directory. moveFile
 * records the new relative path in movePath, which onCopy does not carry over.
 */
package com.dalrivio.veflow.bean.data

import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.fileExists
import java.io.File
import org.json.JSONObject

class TtfInfo(var networkData: NetworkData) : BaseInfo() {
    /**
     * Set in init from networkData.file through FlowPathUtils.getTtfPath and may be null, in which
     * case moveFile always returns false.
     */
    var localPath: String?

    @Transient
    var movePath: String? = null

    init {
        localPath = FlowPathUtils.getTtfPath(networkData.file)
    }

    /**
     * Returns true only when an existing local file was moved during this call; a missing file, an
     * earlier move or a failed move all return false.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        val localPath = this.localPath
        if (localPath != null && fileExists(localPath)) {
            // A non-null movePath means this instance already moved its file, so a second call
            // reports false instead of moving again.
            if (movePath != null) return false
            // Builds the path relative to rootPath from the font name's hash: subdirectory "x" and
            // name "a" give "x/97"; a negative hash keeps its minus sign.
            val newPath = subdirectory + "/" + networkData.name.hashCode()
            val moved = TemplateHelper.moveFile(File(localPath), File(rootPath, newPath))
            if (moved) {
                movePath = newPath
            }
            return moved
        }
        return false
    }

    override fun toTemplateJson(): JSONObject? {
        return JSONObject()
    }

    /**
     * A new instance recomputes localPath from the same networkData, then takes this instance's
     * localPath; movePath is not copied, so the copy can move its file again.
     */
    fun onCopy(): TtfInfo {
        return TtfInfo(networkData).also {
            it.markName = markName
            it.markCover = markCover
            it.markCoverId = markCoverId
            it.localPath = localPath
        }
    }
}
