package com.alvaza.recorder.api;

/**
 * 预览纹理回调：可在纹理上绘制，返回要显示的纹理
 */
public interface IRecorderTextureCallBack {
    /**
     * @param textureId 纹理ID
     * @param matrix    纹理变换矩阵
     * @param flag      附加标记
     * @return 要显示的纹理ID，0 或以下为不变
     */
    int onDrawFrame(int textureId, float[] matrix, int flag);
}
