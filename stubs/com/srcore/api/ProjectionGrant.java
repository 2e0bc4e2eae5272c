/*
 * Holds only one callback, so each start or registerCallback replaces the last one and stop tells
 * just that one. The system's projection keeps every registered callback and notifies each of
 * them.
 */
package com.srcore.api;

import android.app.ActivityOptions;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.PermissionEnforcer;

/**
 * Stand-in for the system's media projection grant: the token that the screen-capture consent
 * screen returns (under MediaProjectionManager's EXTRA_MEDIA_PROJECTION) and that
 * MediaProjectionManager.getMediaProjection turns into a MediaProjection. The host has no
 * projection service, so this keeps the grant's own state: started, stopped, the callback, the
 * launch cookie and task id it is given.
 */
public class ProjectionGrant extends IMediaProjection.Stub {

    private IMediaProjectionCallback mCallback;
    private boolean mStarted;
    private ActivityOptions.LaunchCookie mLaunchCookie;
    private int mTaskId = -1;

    public ProjectionGrant(Context context) {
        super(new PermissionEnforcer(context));
    }

    @Override
    public void start(IMediaProjectionCallback callback) {
        mCallback = callback;
        mStarted = true;
    }

    @Override
    public void stop() {
        mStarted = false;
        if (mCallback != null) {
            try {
                mCallback.onStop();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public boolean canProjectAudio() {
        return mStarted;
    }

    @Override
    public boolean canProjectVideo() {
        return mStarted;
    }

    @Override
    public boolean canProjectSecureVideo() {
        return false;
    }

    @Override
    public int applyVirtualDisplayFlags(int flags) {
        return flags | DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR;
    }

    @Override
    public void registerCallback(IMediaProjectionCallback callback) {
        mCallback = callback;
    }

    @Override
    public void unregisterCallback(IMediaProjectionCallback callback) {
        if (mCallback == callback) {
            mCallback = null;
        }
    }

    @Override
    public ActivityOptions.LaunchCookie getLaunchCookie() {
        return mLaunchCookie;
    }

    @Override
    public int getTaskId() {
        return mTaskId;
    }

    @Override
    public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
        mLaunchCookie = cookie;
    }

    @Override
    public void setTaskId(int taskId) {
        mTaskId = taskId;
    }

    @Override
    public boolean isValid() {
        return mStarted;
    }

    @Override
    public void notifyVirtualDisplayCreated(int displayId) {
    }
}
