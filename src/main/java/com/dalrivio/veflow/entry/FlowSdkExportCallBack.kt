/*
 * A finished export calls onSuccess with the output file path, and a failed one calls onFail with
 * a message.
 */
package com.dalrivio.veflow.entry

/** Result of FlowSdkInit.exportDraft. */
interface FlowSdkExportCallBack {
    fun onSuccess(path: String)

    fun onFail(msg: String)
}
