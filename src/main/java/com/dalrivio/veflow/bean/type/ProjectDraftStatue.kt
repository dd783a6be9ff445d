/*
 * Sealed draft events: six are singleton objects compared by identity, and only ProjectDraftFlow
 * carries data, its fresh flag.
 */
package com.dalrivio.veflow.bean.type

/** Draft status events posted by FlowViewModel to the editor. */
sealed class ProjectDraftStatue

object ProjectDraftFirst : ProjectDraftStatue()

object ProjectDraftBuild : ProjectDraftStatue()

object ProjectDraftExit : ProjectDraftStatue()

object ProjectDraftExport : ProjectDraftStatue()

object ProjectDraftEffect : ProjectDraftStatue()

object ProjectDraftMusic : ProjectDraftStatue()

data class ProjectDraftFlow(val fresh: Boolean) : ProjectDraftStatue()
