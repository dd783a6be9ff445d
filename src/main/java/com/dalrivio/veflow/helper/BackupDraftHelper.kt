/*
 * Packs a draft's project files into a zip archive with a cover image, and restores such an
 * archive into a local draft that is saved and inserted into the database. backupDraft writes the
 * project into a temporary template directory, zips it next to a download path and reports the
 * archive and cover paths. draftParsing wipes the target directory, unzips into it, then rewrites
 * author, cloud id and timestamps before saving and inserting. Success callbacks, and all of
 * draftParsing's callbacks, run on the main dispatcher; backupDraft's failure callback runs on the
 * caller's context.
 */
package com.dalrivio.veflow.helper

import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BackupDraftHelper {
    /** Zip 包名称 */
    const val ZIP_NAME = "file.zip"

    /** 封面图片的文件名称 */
    const val COVER = "cover.jpg"

    /**
     * 备份草稿，工程存在涉及资源文件一起打包
     * [successCallback] 成功回调,第一个值为压缩包路径,第二个值为封面路径
     * [failedCallback] 失败回调
     */
    suspend fun backupDraft(
        info: Draft,
        successCallback: (triple: String, cover: String) -> Unit,
        failedCallback: (String) -> Unit
    ) {
        val project = ProjectDraft(info)
        project.recoverDraftJson()
        //创建压缩包需要的资源文件路径（临时文件）
        val zipFiles = FlowPathUtils.getTemplatePath(
            project.draft.name,
            project.draft.updateTime
        ) ?: return failedCallback("template path is null")
        //将草稿保存到zipFiles路径下，失败时返回原因
        val failedMsg = project.saveTemplate(zipFiles)
        // saveTemplate returns null on success and a reason string otherwise, which is passed
        // straight to the caller.
        if (failedMsg != null) {
            failedCallback(failedMsg)
            return
        }
        //加上zip尾缀
        try {
            // The archive path is the download path derived from the template directory plus
            // ".zip".
            val pass = FlowPathUtils.getDownPath(zipFiles) + ".zip"
            // The cover path is resolved before zipping; a null result means the template has no
            // cover, which is treated as a failure only after the zip step.
            val filePath = FlowPathUtils.getFilePath(zipFiles, COVER)
            //输出文件
            FileUtils.zip(
                zipFiles,
                pass, ".nomedia", ZIP_NAME, COVER
            )
            if (filePath != null) {
                withContext(Dispatchers.Main) {
                    successCallback(pass, filePath)
                }
                return
            }
            //删除临时文件
            FileUtils.deleteAll(pass)
            FileUtils.deleteAll(zipFiles)
            failedCallback("cover.jpg is null")
            return
        } catch (e: IOException) {
        }
        //删除临时文件
        FileUtils.deleteAll(zipFiles)
        // Reached only when one of the steps in the try block throws IOException.
        failedCallback("zip failed")
    }

    /**
     * 恢复被打包的工程草稿
     * @param [zipPath] zip包路径
     * @param [draftPath] 恢复到本地草稿的路径
     * @param [ubid] 云端id
     * @param [successCallback] 成功回调
     * @param [failedCallback] 失败回调
     */
    suspend fun draftParsing(
        zipPath: String,
        draftPath: String,
        ubid: String,
        successCallback: (Long) -> Unit,
        failedCallback: (String) -> Unit
    ) {
        //删除路径下的所有文件
        FileUtils.deleteAll(draftPath)
        //解压并保存文件
        FileUtils.unzip(zipPath, draftPath)
        //解析Json重新保存
        try {
            // Only failures from here on reach failedCallback; exceptions from deleteAll or unzip
            // above propagate to the caller.
            val project = ProjectDraft.recoverDraftJson(draftPath)
            //更新作者ID为当前本地ID
            project.draft.author = FlowSdkInit.flowConfig.uuid
            //云端id
            project.draft.cloudId = ubid
            //设置新的更新时间（更新到数据的时候使用）
            project.draft.updateTime = System.currentTimeMillis()
            //设置云端时间
            project.draft.cloudTime = System.currentTimeMillis()
            //保存草稿
            project.saveDraftJson()
            //添加到数据库
            val diff = FlowSdkInit.insertDraft(project.draft)
            return withContext(Dispatchers.Main) {
                // A positive result from insertDraft counts as success and is forwarded unchanged;
                // zero or negative reports failure.
                if (diff > 0)
                    successCallback(diff)
                else
                    failedCallback("insert failed")
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // Falls back to toString when the exception has no message.
                failedCallback(e.message ?: e.toString())
            }
        }
    }
}
