/*
 * Declares the floating window's stored settings, each backed by the Preference delegate with a
 * key and a default value.
 */
package com.zaltevio.inscriptionuimodule.suspension

import com.zaltevio.inscriptionuimodule.InscriptionUitl
import com.zaltevio.inscriptionuimodule.R

var floatTextSizeProgress by Preference("floating_text_progress", 13)

var floatBgAlpha by Preference("floating_bg_alpha", 0.7f)

var floatBgColor by Preference("floating_bg_color", "#FF000000")

var floatTextColor by Preference("floating_text_color", "#FFFFFFFF")

var floatDistanceProgress by Preference("floating_move_distance", 3)

/**
 * Read in pixels when this file's properties are first initialised, so
 * InscriptionUitl.applicationContext must be ready by then.
 */
var dp25 = InscriptionUitl.applicationContext.resources.getDimension(R.dimen.dp_25)
var dp3 = InscriptionUitl.applicationContext.resources.getDimension(R.dimen.dp_3)
