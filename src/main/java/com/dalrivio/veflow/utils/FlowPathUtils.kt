/*
 * Keeps one set of per-category working directories under a single storage root and turns resource
 * URLs or names into file paths inside them. initialize must run first: it picks the root and
 * checks write permission for roots outside the app's private area. It then runs checkPath on each
 * subdirectory and stores each absolute path in the private fields, which stay null until then.
 * The getters join a stored directory with getKey's hash of a URL, or with a given name, through
 * the getFilePath overloads, which turn an empty result into null. clearCache, clearTemporary and
 * getCacheSize act on the same stored directories. readFile and the config helpers search a
 * resource folder for a matching file.
 */
package com.dalrivio.veflow.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.utils.PathUtils
import java.io.File

/**
 * 路径，文件相关工具类
 */
object FlowPathUtils {

    /**
     * 根目录
     */
    private var sRootPath: String? = null

    /**
     * 资产目录
     */
    private var sAssetPath: String? = null

    /**
     * 特效目录
     */
    private var sEffectPath: String? = null

    /**
     * 滤镜文件目录
     */
    private var sFilterPath: String? = null

    /**
     * 下载文件目录
     */
    private var sDownloadPath: String? = null

    /**
     * 草稿箱目录
     */
    private var sDraftPath: String? = null

    /**
     * 贴纸目录
     */
    private var sSickerPath: String? = null

    /**
     * 字幕文件目录
     */
    private var sSubtitlePath: String? = null

    /**
     * 临时文件目录
     */
    private var sTemporaryPath: String? = null

    /**
     * 媒体库资源文件目录
     */
    private var sMediaPath: String? = null

    /**
     * 遮罩文件目录
     */
    private var sMaskPath: String? = null

    /**
     * 花字片拖目录
     */
    private var sFlowerPath: String? = null

    /**
     * ttf目录
     */
    private var sTtfPath: String? = null

    /**
     * anim目录
     */
    private var sAnimPath: String? = null

    /**
     * 音乐目录
     */
    private var sMusicPath: String? = null

    /**
     * 模板目录
     */
    private var sTemplatePath: String? = null

    /**
     * 资产目录
     */
    private const val ASSET = "asset"

    /**
     * 特效目录
     */
    private const val EFFECT = "effect"

    /**
     * 滤镜文件目录
     */
    private const val FILTER = "filter"

    /**
     * 下载文件目录
     */
    private const val DOWNLOAD = "download"

    /**
     * 草稿箱目录
     */
    private const val DRAFT = "draft"

    /**
     * 贴纸目录
     */
    private const val STICKER = "sticker"

    /**
     * 字幕文件目录
     */
    private const val SUBTITLE = "subtitle"

    /**
     * 临时文件目录
     */
    private const val TEMPORARY = "temp"

    /**
     * 媒体库资源文件目录
     */
    private const val MEDIA = "media"

    /**
     * 遮罩文件目录
     */
    private const val MASK = "mask"

    /**
     * 花字片拖目录
     */
    private const val FLOWER = "flower"

    /**
     * ttf目录
     */
    private const val TTF = "ttf"

    /**
     * 动画目录
     */
    private const val ANIM = "anim"

    /**
     * 音乐目录
     */
    private const val MUSIC = "music"

    /**
     * 模板目录
     */
    private const val TEMPLATE = "template"

    /**
     * 获取KEY
     *
     * @param url string
     * @return string
     */
    @JvmStatic
    fun getKey(url: String): String {
        // Equal URLs always give the same key, so a resource maps to the same file each time. The
        // key is the decimal form of the signed hash, so it can start with a minus sign.
        return url.hashCode().toString()
    }

    fun checkPath(path: File, excludeNoMediaFile: Boolean = false) {
        // Passes excludeNoMediaFile to PathUtils unchanged. initialize and getDraftPath call this
        // on each directory before they store or return its path.
        PathUtils.checkPath(path, excludeNoMediaFile)
    }

    /**
     * A null or empty config returns path untouched, and so does a path that names a regular file.
     * Anything else, including a path that does not exist, goes to scanConfigPath starting at
     * depth 0.
     */
    private fun getConfigPath(path: String?, config: String?): String? {
        if (config.isNullOrEmpty()) {
            return path
        }
        path?.let {
            val file = File(path)
            return if (!file.isFile) {
                scanConfigPath(file, config, 0)
            } else {
                path
            }
        }
        return path
    }

    /**
     * Depth-limited search: l starts at 0 and stops at 3, so the start folder and two levels of
     * subfolders are searched. In each folder the direct files are checked first, then the
     * subfolders in listFiles order. The first file whose name passes PathUtils.isContains with
     * config wins. A null or empty listing, or no match anywhere, gives null.
     */
    private fun scanConfigPath(file: File?, config: String?, l: Int): String? {
        if (file != null && config != null && l < 3) {
            if (file.isFile) {
                val name = file.name
                return if (PathUtils.isContains(name, config)) {
                    getFilePath(file)
                } else null
            } else {
                val files = file.listFiles() ?: return null
                if (files.isEmpty()) return null
                for (f in files) {
                    if (f.isFile) {
                        val name = f.name
                        if (PathUtils.isContains(name, config)) {
                            return getFilePath(f)
                        }
                    }
                }
                for (f in files) {
                    if (f.isDirectory) {
                        val path = scanConfigPath(f, config, l + 1)
                        // An empty result from one subfolder does not end the loop; the next
                        // sibling folder is tried.
                        if (!TextUtils.isEmpty(path)) {
                            return path
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 清除缓存资源
     */
    fun clearCache() {
        // Removes the temporary, download and template directories themselves along with their
        // contents; getCacheSize measures the same three. Exports and liquify masks live in these
        // folders, so they go too. A later initialize call returns early once sRootPath is set, so
        // it does not recreate them.
        sTemporaryPath?.let {
            deleteAll(File(it))
        }
        sDownloadPath?.let {
            deleteAll(File(it))
        }
        sTemplatePath?.let {
            deleteAll(File(it))
        }
    }

    fun clearTemporary() {
        sTemporaryPath?.let {
            deleteAll(File(it))
        }
    }

    /**
     * 遍历文件夹
     *
     * @param file 遍历删除目录与文件
     */
    fun deleteAll(file: File) {
        // Works depth first: children are deleted before their folder, because File.delete removes
        // a directory only when it is empty. An exception at one level is printed and ends the
        // rest of that level, while deeper calls catch their own.
        if (file.exists()) {
            try {
                if (!file.isFile) {
                    val list: Array<String>? = file.list()
                    // list() gives null when the folder cannot be read, and that case still tries
                    // listFiles. An empty listing skips straight to delete.
                    if (list == null || list.isNotEmpty()) {
                        val files = file.listFiles()
                        if (files != null) for (file1 in files) deleteAll(file1)
                    }
                }
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * @return 临时文件目录
     */
    fun geTempPath(): String? {
        return sTemporaryPath
    }

    /**
     * 获取动画文件路径
     *
     * @param url 资源地址
     * @return 文件路径
     */
    fun getAnimPath(url: String): String? {
        return getFilePath(sAnimPath, getKey(url))
    }

    /**
     * 获取资产文件
     *
     * @return 文件路径
     */
    fun getAssetPath(): String? {
        return sAssetPath
    }

    /**
     * 获取缓存的大小
     *
     * @return m
     */
    @Suppress("unused")
    fun getCacheSize(): Float {
        var size = 0F
        sTemporaryPath?.let {
            size += PathUtils.getFolderSize(File(it)).toFloat()
        }
        sDownloadPath?.let {
            size += PathUtils.getFolderSize(File(it)).toFloat()
        }
        sTemplatePath?.let {
            size += PathUtils.getFolderSize(File(it)).toFloat()
        }


        // The PathUtils.getFolderSize values are summed and then divided by 1000 twice, so a total
        // of 2,500,000 returns 2.5.
        return size / 1000 / 1000
    }

    /**
     * 给指定文件路径生成配置文件路径
     *
     * @param path   原始资源路径
     * @param config string
     * @return 文件路径
     */
    @Suppress("unused")
    fun getConfigParentPath(path: String?, config: String?): String? {
        // Returns the folder that holds the matched config file. With an empty config, it returns
        // the parent of path itself.
        val configPath = getConfigPath(path, config) ?: return null
        return File(configPath).parent
    }

    /**
     * 获取下载维护文件及类路径
     *
     * @param url 资源地址
     * @return 文件路径
     */
    fun getDownPath(url: String): String? {
        return getFilePath(sDownloadPath, getKey(url))
    }

    /**
     * 获取草稿箱路径
     *
     * @param name 文件名
     * @return 文件路径
     */

    fun getDraftPath(name: String): String? {
        // Picks a folder that does not exist yet: first the hash of name, then that hash with a
        // counter appended. For a hash of 123 the tries are 123, 1230, 1231 and so on, so repeated
        // names get separate draft folders.
        val value = name.hashCode()
        var dir = File(sDraftPath, value.toString())
        var i = 0
        while (dir.exists()) dir = File(sDraftPath, "" + value + i++)
        // Unlike getTemplatePath, the chosen folder goes through checkPath before its path is
        // returned.
        checkPath(dir)
        return getFilePath(dir)
    }

    /**
     * 获取特效文件路径
     *
     * @param url 资源地址
     * @return 文件路径
     */
    fun getEffectPath(url: String): String? {
        return getFilePath(sEffectPath, getKey(url))
    }

    /**
     * 获取导出文件路径
     *
     * @param name 文件名称
     * @return 文件路径
     */
    fun getExportPath(name: String): String? {
        // Uses the raw name inside the download directory instead of a hash key, so clearCache
        // removes exports together with downloads.
        return getFilePath(sDownloadPath, name)
    }

    /**
     * 获取文件路径
     *
     * @param dir 目录路径
     * @param name 生成的文件名
     * @return 文件路径
     */
    fun getFilePath(dir: String?, name: String?): String? {
        val filePath = PathUtils.getFilePath(dir, name)
        // PathUtils reports failure as an empty string. This overload and the two below turn that
        // into null, so callers need only a null check.
        return if ("" == filePath) {
            null
        } else filePath

    }

    /**
     * 判断是否下载
     *
     * @param path 下载地址
     * @return 维护文件是否存在
     */
    @Suppress("unused")
    fun isDownload(path: String?): Boolean {
        // Existence is checked through PathUtils.fileExists; a null path counts as not downloaded.
        return path != null && path.fileExists()
    }

    /**
     * 获取滤镜文件路径
     *
     * @param url 资源地址
     * @return 文件路径
     */
    fun getFilterPath(url: String): String? {
        return getFilePath(sFilterPath, getKey(url))
    }

    /**
     * 获取花字文件路径
     *
     * @param url 资源地址
     * @return 文件路径
     */
    fun getFlowerPath(url: String): String? {
        return getFilePath(sFlowerPath, getKey(url))
    }

    /**
     * 液化遮罩存放路径
     * @param name 路径名称
     */
    fun getLiquifyMaskPath(name: String): String? {
        // Liquify masks share the temporary directory, so both clearTemporary and clearCache
        // remove them.
        return getFilePath(sTemporaryPath, name)
    }

    /**
     * 获取遮罩文件路径
     *
     * @param url 资源地址
     * @return 文件路径
     */
    fun getMaskPath(url: String): String? {
        return getFilePath(sMaskPath, getKey(url))
    }

    /**
     * 获取媒体资源文件
     *
     * @param name 文件名
     * @return 文件路径
     */
    fun getMediaPath(name: String): String? {
        return getFilePath(sMediaPath, name)
    }

    /**
     * 获取音乐文件路径
     *
     * @param url 资源地址
     * @return 文件路径
     */
    fun getMusicPath(url: String): String? {
        // Unlike the other hash-keyed getters, music keeps an .mp3 extension; for example, key
        // 3060 gives 3060.mp3.
        return getFilePath(sMusicPath, "${getKey(url)}.mp3")
    }

    /**
     * 获取资产目录下的预置文件路径
     *
     * @param url 资源地址
     * @return 文件路径
     */
    fun getPresetPath(url: String): String? {
        return getFilePath(sAssetPath, getKey(url))
    }

    fun getRootPath(): String? {
        return sRootPath
    }

    /**
     * 获取贴纸文件路径
     *
     * @param url 资源地址
     * @return 文件路径
     */
    fun getStickerPath(url: String): String? {
        return getFilePath(sSickerPath, getKey(url))
    }

    /**
     * 获取字幕文件路径
     *
     * @param url 资源地址
     * @return 文件路径
     */
    fun getSubtitlePath(url: String): String? {
        return getFilePath(sSubtitlePath, getKey(url))
    }

    /**
     * 获取模板
     *
     * @param name 模板名称
     * @param createTime 创建时间
     * @return 文件路径
     */
    fun getTemplatePath(name: String, createTime: Long): String? {
        // The key is the hash of name and createTime joined as text. For name "a" and createTime
        // 5, "a5" hashes to 3060. No folder is created here, unlike in getDraftPath.
        return getFilePath(File(sTemplatePath, "$name$createTime".hashCode().toString()))
    }

    /**
     * 获取TTF字体文件路径
     *
     * @param url 资源地址
     * @return 文件路径
     */
    fun getTtfPath(url: String): String? {
        return getFilePath(sTtfPath, getKey(url))
    }

    fun initialize(context: Context, file: File? = null) {
        // Runs only once: after a root has been stored, later calls return at once, even with a
        // different file argument.
        if (sRootPath != null) {
            return
        }
        var storePath = file
        // An explicit file wins; otherwise the app's external cache directory is tried.
        if (storePath == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            storePath = context.externalCacheDir
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && storePath != null) {
            val externalFilesDir = context.getExternalFilesDir(null)
            val path = getFilePath(storePath)
            val externalRoot = externalFilesDir?.parent

            // 存储目录不在应用私有目录下时需要写外部存储权限
            if (!((externalRoot != null && path != null && path.startsWith(externalRoot))
                        || (context.filesDir != null && path != null && path.startsWith(context.filesDir.parent)))
            ) {
                // If the grant is missing, IllegalAccessError is thrown before anything is stored,
                // and all directory fields stay null.
                val permission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    throw IllegalAccessError("Can`t get WRITE_EXTERNAL_STORAGE permission. $path")
                }
            }
        }
        // These fallbacks are used only when neither the argument nor the cache directory gave a
        // root. They come after the permission check, so they are not checked. If all are null,
        // initialize returns with every field still null, and a later call tries again.
        storePath = storePath ?: PathUtils.getRootPath() ?: context.getExternalFilesDir("pe")
        if (storePath == null) return

        checkPath(storePath)
        // sRootPath must be set before the subfolders below, because each one is built from it.
        // Setting it also makes later initialize calls return early.
        sRootPath = getFilePath(storePath)

        val draftDir = File(sRootPath, "$DRAFT/")
        checkPath(draftDir)
        sDraftPath = getFilePath(draftDir)

        val downloadDir = File(sRootPath, "$DOWNLOAD/")
        checkPath(downloadDir)
        sDownloadPath = getFilePath(downloadDir)

        val assetDir = File(sRootPath, "$ASSET/")
        checkPath(assetDir)
        sAssetPath = getFilePath(assetDir)

        val filterDir = File(sRootPath, "$FILTER/")
        checkPath(filterDir)
        sFilterPath = getFilePath(filterDir)

        val effectDir = File(sRootPath, "$EFFECT/")
        checkPath(effectDir)
        sEffectPath = getFilePath(effectDir)

        val stickerDir = File(sRootPath, "$STICKER/")
        checkPath(stickerDir)
        sSickerPath = getFilePath(stickerDir)

        val subtitleDir = File(sRootPath, "$SUBTITLE/")
        checkPath(subtitleDir)
        sSubtitlePath = getFilePath(subtitleDir)

        val tempDir = File(sRootPath, "$TEMPORARY/")
        checkPath(tempDir)
        sTemporaryPath = getFilePath(tempDir)

        val maskDir = File(sRootPath, "$MASK/")
        checkPath(maskDir)
        sMaskPath = getFilePath(maskDir)

        val flowerDir = File(sRootPath, "$FLOWER/")
        checkPath(flowerDir)
        sFlowerPath = getFilePath(flowerDir)

        val ttfDir = File(sRootPath, "$TTF/")
        checkPath(ttfDir)
        sTtfPath = getFilePath(ttfDir)

        val animDir = File(sRootPath, "$ANIM/")
        checkPath(animDir)
        sAnimPath = getFilePath(animDir)

        val musicDir = File(sRootPath, "$MUSIC/")
        checkPath(musicDir)
        sMusicPath = getFilePath(musicDir)

        val templateDir = File(sRootPath, "$TEMPLATE/")
        checkPath(templateDir)
        sTemplatePath = getFilePath(templateDir)

        val mediaDir = File(sRootPath, "$MEDIA/")
        checkPath(mediaDir)
        sMediaPath = getFilePath(mediaDir)
    }

    /**
     * @param srcPath 文件源路径
     * @param dstPath 文件目标路径
     * @return 结果目标路径
     * 移动文件
     */
    fun moveFile(srcPath: String, dstPath: String?): String? {
        val src = File(srcPath)
        var movedPath: String? = null
        if (src.exists() && src.isFile && dstPath != null) {
            val dst = File(dstPath)
            if (dst.exists()) dst.delete()
            // Any existing destination is deleted before the rename is tried.
            if (src.renameTo(dst)) movedPath = getFilePath(dst)
        }
        // This is null when the source is not an existing regular file, dstPath is null or the
        // rename fails.
        return movedPath
    }

    /**
     * 读取资产目录下的配置文件
     *
     * @param path 目录
     * @param config 包含值
     * @return 文件内容
     */
    fun readFile(path: String?, config: String?): String? {
        if (path.isNullOrEmpty()) return null
        val file = File(path)
        // A path that is itself a file is read directly, whatever config says; a folder is
        // searched through getConfigPath.
        if (file.isFile) {
            return FileUtils.readTxtFile(file)
        }
        val configPath = getConfigPath(path, config) ?: return null
        return FileUtils.readTxtFile(configPath)
    }

    /**
     * @param path 获取全路径
     * @return 输出的全路径
     */
    fun getFilePath(path: String): String? {
        val filePath = PathUtils.getFilePath(path)
        return if ("" == filePath) {
            null
        } else filePath
    }

    /**
     * @param file 获取全路径
     * @return 输出的全路径
     */
    fun getFilePath(file: File?): String? {
        val path = PathUtils.getFilePath(file)
        return if ("" == path) {
            null
        } else path
    }
}
