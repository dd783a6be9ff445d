/*
 * Defines a file-private constant holding the key string category.
 */
package com.dalrivio.music.ui.fragment

private const val PARAM_CATEGORY = "category"
