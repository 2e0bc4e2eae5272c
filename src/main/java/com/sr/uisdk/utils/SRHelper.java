/*
 * Lazily created shared instance that holds two camera flags, one for prepared and one for
 * preparing in progress. Callers set and read them directly, and the class makes no check that
 * ties the two flags together.
 */
package com.sr.uisdk.utils;

public class SRHelper {

    private static SRHelper instance;

    private boolean camarePrepared = false;
    private boolean bPrepareingCamera = false;

    public static SRHelper getInstance() {
        if (instance == null){
            instance = new SRHelper();
        }
        return instance;
    }

    public boolean isCamarePrepared() {
        return camarePrepared;
    }

    public void setCamarePrepared(boolean camarePrepared) {
        this.camarePrepared = camarePrepared;
    }

    public boolean isPrepareingCamera() {
        return bPrepareingCamera;
    }

    public void setPrepareingCamera(boolean b) {
        this.bPrepareingCamera = b;
    }
}
