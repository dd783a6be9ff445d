/*
 * Tags each saved result with the function that produced it. The first argument is pageName and
 * the second, where given, is interfaceType; no constant passes aClass. Saved rows keep the
 * constant's name through Converters, so renaming or removing a constant makes older rows fail to
 * load.
 */
package com.solnero.androidwatermark.data

/* What produced a result: page name for analytics and the server's free-trial type (null = always free). */
enum class FunctionType(val pageName: String, val interfaceType: String? = null, val aClass: Class<*>? = null) : java.io.Serializable {
    ADD_IMAGE_WATERMARK("图片加水印"), ADD_VIDEO_WATERMARK("视频加水印"),
    AI_REMOVE_IMAGE_WATERMARK("AI图片去水印", "ai_remove_image_watermark"),
    REMOVE_IMAGE_WATERMARK("图片去水印", "remove_image_watermark"),
    REMOVE_VIDEO_WATERMARK("视频去水印", "remove_video_watermark"),
    Smart_Cutout("智能抠图", "smart_cutout"), Portrait_Cutout("人像抠图", "portrait_cutout"),
    ERASE_PEN("消除笔", "erase_pen"), ONKEY_PUZZLE("一键拼图"), CANVAS_EDIT("画布调整"),
    CUT_SIZE("尺寸裁剪"), TIME_TO_CUT("时长裁剪"), EXTRACT_VIDEO("视频提取"), MODIFY_COVER("修改封面"),
    VIDEO_COMPRESSION("视频压缩"), VIDEO_DOWN("视频倒放"), VIDEO_TRANSMISSION("视频变速"),
    VIDEO_UPDATE("视频编辑"), BOOKVEDIO("书单视频"), TEMPROM("模板"), WATERMARK_MODEL("水印模板"), PICTURE_EDIT("图片编辑"), OTHER("其他")
}
