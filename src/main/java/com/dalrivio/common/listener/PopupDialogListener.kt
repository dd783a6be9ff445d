/*
 * Callbacks for OptionsDialog's two buttons, each called right after it dismisses.
 */
package com.dalrivio.common.listener

interface PopupDialogListener {
    fun onDialogSure()
    fun onDialogCancel()
}
