/*
 * Registers effect, mask and animation resource folders with AlvaZaHelper once per path and caches
 * the resulting ids in memory. Each register call checks the cache first. On a miss it finds the
 * folder holding config.json, which is either the directory itself or one direct subfolder, and
 * registers that folder. Only accepted ids are cached, so a failed registration is attempted again
 * on the next call, and clear empties the cache.
 */
package com.dalrivio.veflow.manager

import android.text.TextUtils
import com.alvaza.AlvaZaHelper
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.bean.data.AnimInfo
import com.dalrivio.veflow.bean.info.RegisterInfo
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File

/**
 * 滤镜注册缓存管理
 */
@Suppress("DEPRECATION")
object RegisterManager {
    /**
     * Searched linearly by path and only appended to; the register methods call getRegistered
     * before setRegistered, so they add no duplicates.
     */
    private val sRegistered = ArrayList<RegisterInfo>()

    /**
     * Returns the folder that contains config.json, not the file: dir itself when it has one,
     * otherwise the first subfolder in listFiles order that does; a null listing or no match gives
     * null.
     */
    private fun getConfigPath(dir: String): String? {
        //检测 根路径/config.json
        val jsonPath = FlowPathUtils.getFilePath(dir, "config.json")
        if (FileUtils.isExist(jsonPath)) {
            return dir
        }
        val files = File(dir).listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    //检测 根路径/子路径/config.json
                    val path = FlowPathUtils.getFilePath(File(file, "config.json"))
                    if (FileUtils.isExist(path)) {
                        return FlowPathUtils.getFilePath(file)
                    }
                }
            }
        }
        return null
    }

    @JvmStatic
    private fun getRegistered(path: String): RegisterInfo? {
        // An empty cache or empty path gives null; otherwise the first entry with an equal path is
        // returned.
        if (sRegistered.size > 0) {
            if (!TextUtils.isEmpty(path)) {
                for (info in sRegistered) {
                    if (info.path == path) {
                        return info
                    }
                }
            }
        }
        return null
    }

    @JvmStatic
    private fun setRegistered(info: RegisterInfo) {
        sRegistered.add(info)
    }

    /**
     * Returns 0 for a null or missing dir, the cached id when dir was registered before, and
     * otherwise the id from registerEffect, or 0 when no config folder is found or registerEffect
     * returns null.
     */
    fun registeredEffect(dir: String?): Int {
        dir ?: return 0
        if (!FileUtils.isExist(dir)) {
            return 0
        }
        var id: Int
        var registered = getRegistered(dir)
        if (registered == null) {
            id = 0
            val path = getConfigPath(dir)
            if (path != null) {
                val info = AlvaZaHelper.registerEffect(path)
                info?.let {
                    // An id of exactly 65557 is negated, so 65557 becomes -65557; every other id
                    // is kept as is.
                    id = if (65557 == it.id) {
                        -65557
                    } else {
                        info.id
                    }
                    // Only positive ids and -65557 are cached; 0 and other negative ids are still
                    // returned but not cached.
                    if (id > 0 || id == -65557) {
                        registered = RegisterInfo(dir, id)
                        setRegistered(registered!!)
                    }
                }
            }
        } else {
            id = registered!!.id
        }
        return id
    }

    /**
     * Follows the same path as registeredEffect but uses registerMask and has no special id; only
     * ids above 0 are cached.
     */
    fun registeredMask(dir: String?): Int {
        dir ?: return 0
        if (!FileUtils.isExist(dir)) {
            return 0
        }
        var id: Int
        var registered = getRegistered(dir)
        if (registered == null) {
            id = 0
            val path = getConfigPath(dir)
            if (path != null) {
                id = AlvaZaHelper.registerMask(path)

                if (id > 0) {
                    registered = RegisterInfo(dir, id)
                    setRegistered(registered!!)
                }
            }
        } else {
            id = registered.id
        }
        return id
    }

    /**
     * Results go into info.animId and info.isKok rather than a return value; a null localPath
     * leaves info unchanged.
     */
    fun registeredAnim(info: AnimInfo) {
        // Because let is inline, this return exits registeredAnim itself when the path does not
        // exist.
        info.localPath?.let { path ->
            if (!FileUtils.isExist(path)) {
                return
            }
        }
        info.localPath?.let { path ->
            var registered = getRegistered(path)
            if (registered == null) {
                // The cache key is localPath and the kok flag is stored with the id; an anim id of
                // 0 or below changes nothing in info or the cache.
                getConfigPath(path)?.let { jsonPath ->
                    AlvaZaHelper.registerAnim(jsonPath)?.let { anim ->
                        if (anim.id > 0) {
                            registered = RegisterInfo(path, anim.id, anim.isKok)
                            setRegistered(registered!!)

                            info.animId = anim.id
                            info.isKok = anim.isKok
                        }
                    }
                }
            } else {
                info.animId = registered!!.id
                info.isKok = registered!!.kok
            }
        }
    }

    @JvmStatic
    fun clear() {
        sRegistered.clear()
    }
}
