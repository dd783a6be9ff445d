package com.solnero.androidwatermark.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/* Saved pictures and videos of "my files" (Room rows); taskType of a video holds its duration in ms. */
abstract class MediaEntity {
    @PrimaryKey(autoGenerate = true) var id: Long = 0
    var filePath: String = ""
    var fileName: String = ""
    var fileType: String = ""
    var fileSize: Long = 0
    var lastModifiedTime: Long = 0
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var functionType: FunctionType = FunctionType.OTHER
}

@Entity(tableName = "image")
class ImageEntity : MediaEntity()

@Entity(tableName = "video")
class VideoEntity : MediaEntity() {
    var taskType: Int = 0
}
