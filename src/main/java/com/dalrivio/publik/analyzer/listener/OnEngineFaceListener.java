/*
 * Engine callback returning left, right face points and score, or error.
 */
package com.dalrivio.publik.analyzer.listener;

import android.graphics.PointF;

public interface OnEngineFaceListener {

    void onSuccess(PointF[] leftPoints, PointF[] rightPoints, float score);

    void onFail(String err);

}
