/*
 * Names one history step and whether it is an undo.
 */
package com.dalrivio.veflow.bean.info

class HistoryInfo(val isUndo: Boolean, val name: String)
