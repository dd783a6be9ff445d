package com.zaltevio.inscriptionuimodule.permission

import android.os.Build

/** Detects the vendor ROM whose overlay permission has its own op mode (ROM "G"). */
object RomTypeGDetector {
    @JvmStatic fun isRomTypeG(): Boolean = Build.MANUFACTURER.equals("Meizu", true)
}
