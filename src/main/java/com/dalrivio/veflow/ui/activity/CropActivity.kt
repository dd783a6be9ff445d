package com.dalrivio.veflow.ui.activity

/**
 * Private to this file, so no other file can refer to these keys by name.
 */
private const val PARAM_PATH = "param_path"
private const val MEDIA = "media"
