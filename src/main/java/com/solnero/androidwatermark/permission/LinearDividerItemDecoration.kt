package com.solnero.androidwatermark.permission

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/* Thin line between the rows of a list. */
class LinearDividerItemDecoration(context: Context, orientation: Int) : DividerItemDecoration(context, orientation)
