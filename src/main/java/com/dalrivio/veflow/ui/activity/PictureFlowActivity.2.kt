package com.dalrivio.veflow.ui.activity

/**
 * Key for the id parameter; whoever writes and reads it must use this same string.
 */
private const val PARAM_ID = "param_id"
