/*
 * Wraps a failure message as a ProjectDraftStatue variant that compares by value.
 */
package com.dalrivio.veflow.bean.type

internal data class ProjectDraftError(
    val msg: String
) : ProjectDraftStatue()
