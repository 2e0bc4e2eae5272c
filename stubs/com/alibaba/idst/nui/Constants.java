package com.alibaba.idst.nui;

/**
 * Stand-in for Constants of the Alibaba NUI speech SDK, which no registry serves.
 */
public class Constants {
    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }
}
