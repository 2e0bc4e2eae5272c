/*
 * Base for recording screens that holds the maximum recording length and speed set from outside;
 * subclasses read the protected fields directly.
 */
package com.dalrivio.publik;

/**
 * 录制界面基类：录制时长上限与录制速度，由录制界面的模板/速度菜单设置
 */
public abstract class AbstractRecordActivity extends BaseActivity {

    /**
     * 录制时长上限(毫秒)，0 为不限
     */
    protected int mRecordVideoMaxTime = 0;
    /**
     * 录制速度 (1 为正常)
     */
    protected double mRecordSpeed = 1;

    public void setRecordVideoMaxTime(int maxTimeMs) {
        mRecordVideoMaxTime = maxTimeMs;
    }

    public void setRecordSpeed(double speed) {
        mRecordSpeed = speed;
    }
}
