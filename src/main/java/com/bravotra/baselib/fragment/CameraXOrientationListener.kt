/*
 * Maps each device orientation reading to a Surface rotation and sets it as target rotation on the
 * fragment's image analyzer and capture use cases, when present.
 */
package com.bravotra.baselib.fragment

import android.content.Context
import android.util.Log
import android.view.OrientationEventListener
import android.view.Surface

class CameraXOrientationListener internal constructor(context: Context) : OrientationEventListener(context) {
    /**
     * Must be assigned before enabling the listener, or the first reading throws.
     */
    lateinit var fragment: CameraXFragment

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return
        }

        // Monitors orientation values to determine the target rotation value
        val rotation = when (orientation) {
            in 45 until 135 -> Surface.ROTATION_270
            in 135 until 225 -> Surface.ROTATION_180
            in 225 until 315 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
        Log.d("CameraXBasic", "Rotation changed: $rotation")
        // E.g. 100 degrees gives ROTATION_270; 350 and 10 both give ROTATION_0.
        fragment.imageAnalyzer?.targetRotation = rotation
        fragment.imageCapture?.targetRotation = rotation
    }
}
