/*
 * Reports device orientation rounded by Utils.roundOrientation against the previous result, plus
 * the activity's display rotation, to an optional listener.
 */
package com.dalrivio.publik.recorder;

import android.app.Activity;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.pelvovik.utils.Utils;

/**
 * 最终旋转角度
 */
public class MyOrientationEventListener extends OrientationEventListener {
    private final Activity mActivity;

    /**
     * Starts unknown and serves as the previous value for rounding the first reading.
     */
    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private OrientationListener mOrientationListener;

    public MyOrientationEventListener(Activity activity, OrientationListener orientationListener) {
        super(activity, SensorManager.SENSOR_DELAY_NORMAL);
        mActivity = activity;
        mOrientationListener = orientationListener;
    }

    public void setOrientationListener(OrientationListener orientationListener) {
        mOrientationListener = orientationListener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // Unknown readings are skipped, so the last rounded orientation is kept.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }

        degrees = Utils.roundOrientation(degrees, mOrientation);
        mOrientation = degrees;

        // The sum is not wrapped, so it can reach 360 or more.
        if (mOrientationListener != null)
            mOrientationListener.onOrientation(degrees + Utils.getDisplayRotation(mActivity));
    }

    public interface OrientationListener {
        void onOrientation(int angle);
    }
}
