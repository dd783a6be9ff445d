/* Stand-in for the outside FaceUnity Nama SDK class faceunity: only the members this app calls; a renderer with no licence: fuSetup always refuses the auth data, no item or model loads, and frames pass through untouched. */
package com.faceunity.wrapper;

public class faceunity {
    public static void loadLibrary() {
    }

    /** The licence check: always refused, so the library never becomes initialised. */
    public static int fuSetup(byte[] v3data, byte[] authData) { return 0; }

    public static int fuIsLibraryInit() { return 0; }

    public static void fuSetLogLevel(int level) {
    }

    public static int fuSetMaxFaces(int maxFaces) { return 0; }

    public static int fuLoadAIModelFromPackage(byte[] data, int type) { return 0; }

    public static int fuIsAIModelLoaded(int type) { return 0; }

    public static int fuReleaseAIModel(int type) { return 0; }

    public static int fuCreateItemFromPackage(byte[] data) { return 0; }

    public static int fuItemSetParam(int item, String name, double value) { return 0; }

    public static void fuDestroyItem(int item) {
    }

    public static void fuDestroyAllItems() {
    }

    public static void fuSetDefaultRotationMode(int mode) {
    }

    public static void fuHumanProcessorSetMaxHumans(int maxHumans) {
    }

    public static void fuOnCameraChange() {
    }

    public static void fuDone() {
    }

    public static void fuOnDeviceLost() {
    }

    /** Returns the input texture unchanged. */
    public static int fuDualInputToTexture(byte[] img, int texture, int flags, int w, int h, int frameId, int[] items) { return texture; }
}
