package com.rd.do_.for_.do_;

import android.graphics.PointF;

/**
 * Stand-in for a layer's keyframed mask path of the AE engine's internal template parser (the
 * engine maker's code, not in this build). Its keyframes are the ones AEFragmentUtils moves with
 * the layer.
 */
public class try_ extends void_<PointF, PointF> {
}
