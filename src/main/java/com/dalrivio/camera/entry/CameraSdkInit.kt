package com.dalrivio.camera.entry

/** Settings of the camera module; baseUrl is the catalogue server of the filters. */
object CameraSdkInit {
    class CameraConfig(var baseUrl: String = "")

    var cameraConfig = CameraConfig()
}
