/*
 * Output kinds for ExportConfig.type, which defaults to VIDEO.
 */
package com.dalrivio.veflow.bean

enum class ExportType {
    GIF, VIDEO
}
