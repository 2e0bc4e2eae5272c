package com.faceunity.wrapper;

/**
 * Stand-in for the FaceUnity (Nama) face beauty library, which no registry serves and whose
 * native engine cannot be had. Its licence stays in force: fuSetup cannot check the certificate
 * (auth pack) it is given, so it never initialises the library. Without an initialised library no
 * item or AI model loads (handle 0, "not loaded"), parameters are not applied, and
 * fuDualInputToTexture hands back the camera texture it was given, unchanged.
 */
public class faceunity {
    private static boolean sLibraryInit = false;

    public static void loadLibrary() {
    }

    public static void fuSetLogLevel(int level) {
    }

    /**
     * @return 0: the auth pack is not accepted
     */
    public static int fuSetup(byte[] v3data, byte[] authpack) {
        sLibraryInit = false;
        return 0;
    }

    public static int fuIsLibraryInit() {
        return sLibraryInit ? 1 : 0;
    }

    public static void fuSetDefaultRotationMode(int rotationMode) {
    }

    public static int fuSetMaxFaces(int maxFaces) {
        return 0;
    }

    public static int fuHumanProcessorSetMaxHumans(int maxHumans) {
        return 0;
    }

    public static int fuLoadAIModelFromPackage(byte[] data, int type) {
        return 0;
    }

    public static int fuIsAIModelLoaded(int type) {
        return 0;
    }

    public static int fuReleaseAIModel(int type) {
        return 0;
    }

    public static int fuLoadTongueModel(byte[] data) {
        return 0;
    }

    public static int fuCreateItemFromPackage(byte[] data) {
        return 0;
    }

    public static int fuItemSetParam(int item, String name, double value) {
        return 0;
    }

    public static void fuDestroyItem(int item) {
    }

    public static void fuDestroyAllItems() {
    }

    /**
     * @return the texture to show: the input texture, as no item is applied
     */
    public static int fuDualInputToTexture(byte[] img, int texId, int flags, int w, int h, int frameId, int[] items) {
        return texId;
    }

    public static void fuOnCameraChange() {
    }

    public static void fuDone() {
        sLibraryInit = false;
    }

    public static void fuOnDeviceLost() {
    }
}
