/*
 * Stores one teleprompter script as a Room row in the "LinesBean" table. Each field holds a
 * display setting or the script text, with defaults for text size, colors and speed. The companion
 * factory builds a row from a title and content and stamps the current time.
 */
package com.zaltevio.inscriptionuimodule.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "LinesBean")
class LinesBean {

    /**
     * 主键
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0//主键id

    /**
     * 文字大小
     */
    @ColumnInfo
    var textSize: Int = 25

    /**
     * 文字颜色
     */
    @ColumnInfo
    var textColor: String = "#FFFFFF"

    /**
     * 背景颜色
     */
    @ColumnInfo
    var bgColor: String = "#000000"

    /**
     * 滚动速度
     */
    @ColumnInfo
    var speed: Int = 3

    /**
     * 标题
     */
    @ColumnInfo
    var title: String = ""

    /**
     * 内容
     */
    @ColumnInfo
    var content: String = ""

    /**
     * 创建时间
     */
    @ColumnInfo
    var time: Long = System.currentTimeMillis()

    companion object {
        // Sets every setting to the same defaults as the field initializers. The id stays 0, so
        // Room assigns the key on insert.
        fun getLinesBean(title: String, content: String): LinesBean {
            val GlobalText = LinesBean()
            GlobalText.textSize = 25
            GlobalText.textColor = "#FFFFFF"
            GlobalText.bgColor = "#000000"
            GlobalText.speed = 3
            GlobalText.title = title
            GlobalText.content = content
            GlobalText.time = System.currentTimeMillis()
            return GlobalText
        }
    }
}
