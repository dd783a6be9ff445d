/*
 * States of a download item: untouched, running, succeeded, failed.
 */
package com.dalrivio.common.download

enum class DownloadStatue { DOWN_NONE, DOWN_ING, DOWN_SUCCESS, DOWN_FAIL }
