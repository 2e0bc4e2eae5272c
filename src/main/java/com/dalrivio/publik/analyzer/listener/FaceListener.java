/*
 * Callback for per-frame face point arrays or detection failure.
 */
package com.dalrivio.publik.analyzer.listener;

import android.graphics.PointF;

import java.util.ArrayList;

public interface FaceListener {
    void onPointF(ArrayList<PointF[]> faceArray);

    void onFailed();
}
