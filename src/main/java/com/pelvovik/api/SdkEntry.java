package com.pelvovik.api;

public class SdkEntry {
    public static SdkService getSdkService() { return null; }
}
