/*
 * Checks PathUtils on a JUnit temporary folder. It covers path joining with null inputs, folder
 * creation with or without a ".nomedia" marker, recursive folder size, file existence and a name
 * match that ignores letter case.
 */
package com.dalrivio.common

import com.dalrivio.common.utils.PathUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class PathUtilsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun pathsAndFolderSize() {
        val root = tmp.root
        assertEquals(File(root, "a.mp3").canonicalPath, PathUtils.getFilePath(root.path, "a.mp3"))
        // A null directory gives an empty string rather than an exception.
        assertEquals("", PathUtils.getFilePath(null, "a.mp3"))
        assertEquals("", PathUtils.getFilePath(null as File?))

        val music = File(root, "pe/music")
        PathUtils.checkPath(music)
        assertTrue(File(music, ".nomedia").exists())
        val draft = File(root, "pe/draft/1")
        // Passing true creates the directories but leaves out the ".nomedia" marker.
        PathUtils.checkPath(draft, true)
        assertTrue(draft.isDirectory)
        assertFalse(File(draft, ".nomedia").exists())

        File(music, "a.mp3").writeBytes(ByteArray(300))
        File(draft, "cover.jpg").writeBytes(ByteArray(50))
        // The two files sit in different subfolders, 300 + 50 = 350; the empty marker adds 0, so
        // the size sums nested files.
        assertEquals(350L, PathUtils.getFolderSize(File(root, "pe")))
        assertTrue(PathUtils.fileExists(File(music, "a.mp3").path))
        assertFalse(PathUtils.fileExists(File(music, "b.mp3").path))
        // The match ignores letter case: "Config.json" matches "config.json".
        assertTrue(PathUtils.isContains("Config.json", "config.json"))
        assertFalse(PathUtils.isContains("cover.jpg", "config.json"))
    }
}
