package com.dalrivio.music.bean

import com.dalrivio.music.db.entity.Music

/** One music item: from the server (api/v1/file/list), the music table, or a local file (MediaStore). */
data class NetworkData(
    val id: String, val ufid: String, val name: String, val duration: Int, val file: String,
    val cover: String, val updatetime: String, val version: String
) {
    constructor(music: Music) : this(music.id, music.ufid, music.name, music.duration, music.file, music.cover, music.updateTime, music.version)

    /** A local file: author shown as ufid, mp3 = the file, imageUrl = the cover. */
    constructor(
        id: String, author: String, name: String, duration: Int, mp3: String, imageUrl: String, format: String,
        updateTime: String, modifyTime: Int, isNetwork: Int, cate: String, mood: String, instrument: String
    ) : this(id, author, name, duration, mp3, imageUrl, updateTime, "")
}
