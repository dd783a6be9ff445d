/*
 * Wraps Glide image loading for ImageView. Each public loader delegates to the private show: the
 * @JvmName top-level functions serve Java callers under names such as loadImageRes, and the
 * extensions serve Kotlin callers. show builds one request from the model, an optional
 * placeholder, an optional fixed size and optional center-crop and rounded-corner transforms.
 */
@file:JvmName("ImageLoader")

package com.lannovo.helper

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** Glide load of a resource id, file path or url (gifs animate), with placeholder, size and corners. */
private fun ImageView.show(model: Any?, placeholder: Int, round: Int, w: Int = 0, h: Int = 0, crop: Boolean = false) {
    // Glide treats an Int model as a resource id and a String as a path or url.
    var request = Glide.with(this).load(model)
    // A placeholder of 0 means none; otherwise the same drawable shows while loading and on
    // failure.
    if (placeholder != 0) request = request.placeholder(placeholder).error(placeholder)
    // The size override applies only when both sides are positive. With 0 for either, Glide sizes
    // to the target view.
    if (w > 0 && h > 0) request = request.override(w, h)
    // Both transforms are passed in one call and run in list order, crop then round, so the
    // corners are cut from the cropped bitmap.
    val transforms = ArrayList<Transformation<Bitmap>>()
    if (crop) transforms += CenterCrop()
    if (round > 0) transforms += RoundedCorners(round)
    // With neither crop nor round, no transform is set and Glide keeps its defaults.
    if (transforms.isNotEmpty()) request = request.transform(*transforms.toTypedArray())
    request.into(this)
}

@JvmName("loadImageRes")
fun loadImage(imageView: ImageView, res: Int) = imageView.show(res, 0, 0)

@JvmName("loadImageRes")
fun loadImage(imageView: ImageView, res: Int, round: Int) = imageView.show(res, 0, round)

@JvmName("loadImageUrl")
fun loadImage(imageView: ImageView, url: String?, placeholder: Int, round: Int) = imageView.show(url, placeholder, round)

@JvmName("loadImageUrl")
fun loadImage(imageView: ImageView, url: String?, width: Int, height: Int, placeholder: Int, round: Int) =
    imageView.show(url, placeholder, round, width, height)

/**
 * Center-crops first, then rounds the corners by round when it is positive.
 */
@JvmName("loadImageCenterCropUrl")
fun loadImageCenterCrop(imageView: ImageView, url: String?, placeholder: Int, round: Int) =
    imageView.show(url, placeholder, round, crop = true)

/**
 * Goes through the same path as a still resource, because Glide animates a gif without a separate
 * gif request.
 */
@JvmName("loadGifRes")
fun loadGif(imageView: ImageView, res: Int) = imageView.show(res, 0, 0)

fun ImageView.loadImage(res: Int) = show(res, 0, 0)

fun ImageView.loadImage(res: Int, round: Int) = show(res, 0, round)

fun ImageView.loadImage(res: Int, placeholder: Int, round: Int) = show(res, placeholder, round)

fun ImageView.loadImage(url: String?, placeholder: Int, round: Int) = show(url, placeholder, round)

fun ImageView.loadImage(url: String?, width: Int, height: Int, placeholder: Int, round: Int) =
    show(url, placeholder, round, width, height)

fun ImageView.loadImageCenterCrop(url: String?, placeholder: Int, round: Int) = show(url, placeholder, round, crop = true)

fun ImageView.loadGif(res: Int) = show(res, 0, 0)

fun ImageView.loadGif(url: String?, width: Int, height: Int, placeholder: Int, round: Int) =
    show(url, placeholder, round, width, height)
