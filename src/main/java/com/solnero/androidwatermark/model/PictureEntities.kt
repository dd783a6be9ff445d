package com.solnero.androidwatermark.model

/* Answers of the picture server: the link of the result picture. */
data class RemoteImageEntity(var code: Int = 0, var message: String? = null, var image_link: String? = null)

data class PortraitImageEntity(var code: Int = 0, var message: String? = null, var image_link: String? = null, var segment_image_url: String? = null)
