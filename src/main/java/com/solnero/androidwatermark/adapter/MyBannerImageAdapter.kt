package com.solnero.androidwatermark.adapter

import com.youth.banner.adapter.BannerImageAdapter

/* Banner adapter of picture pages; subclasses bind each item. */
abstract class MyBannerImageAdapter<T>(data: List<T>) : BannerImageAdapter<T>(data)
