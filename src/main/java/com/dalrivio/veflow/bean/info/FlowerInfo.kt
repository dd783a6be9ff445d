/*
 * Tracks a flower resource's local path and moves it into a workspace folder; moveFile records the
 * relative destination in movePath, and onCopy copies localPath but not movePath.
 */
package com.dalrivio.veflow.bean.info

import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.fileExists
import java.io.File

class FlowerInfo(var networkData: NetworkData) {
    var localPath: String? = FlowPathUtils.getFlowerPath(networkData.file)

    @Transient
    var movePath: String? = null
    /**
     * 移动到工作区
     * @param rootPath
     * @return
     */
    fun moveFile(rootPath: String, subdirectory: String): Boolean {
        val localPath = this.localPath
        if (localPath != null && fileExists(localPath)) {
            // Named by the hash of the remote file string, so the same file always gets the same
            // entry name.
            val dstPath = "$subdirectory/${networkData.file.hashCode()}"
            var cfgPath: String? = TemplateHelper.getConfigPath(localPath)
            // Moves the config path TemplateHelper finds, or the local path itself when none is
            // found.
            val srcFile = cfgPath?.let { File(it) } ?: File(localPath)
            val dstFile = File(rootPath, dstPath)
            val moved: Boolean = TemplateHelper.moveFile(srcFile, dstFile)
            if (!moved) return false
            movePath = dstPath
        }
        // Also returns true when there is no local file, leaving movePath unchanged.
        return true
    }

    fun onCopy(): FlowerInfo {
        val info = FlowerInfo(networkData)
        info.localPath = localPath
        return info
    }

}
