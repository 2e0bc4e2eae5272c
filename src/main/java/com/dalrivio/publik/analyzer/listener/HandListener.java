/*
 * Callback receiving one hand report, or null when none.
 */
package com.dalrivio.publik.analyzer.listener;

import com.alibaba.android.mnnkit.entity.HandGestureDetectionReport;

public interface HandListener {
    void onResult(HandGestureDetectionReport report);
}
