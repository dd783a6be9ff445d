/*
 * Six upload states, DEFAULT through FAIL_AGAIN, held in one enum.
 */
package com.dalrivio.veflow.bean.type

enum class UploadStatue { DEFAULT, WAIT, UPLOAD, SUCCESS, FAIL, FAIL_AGAIN }
