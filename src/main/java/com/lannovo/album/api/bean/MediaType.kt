/*
 * Kind of album media: a still image or a video.
 */
package com.lannovo.album.api.bean

enum class MediaType { TYPE_IMAGE, TYPE_VIDEO }
