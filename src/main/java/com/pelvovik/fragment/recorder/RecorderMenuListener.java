package com.pelvovik.fragment.recorder;

/**
 * 录制界面菜单交给宿主的操作
 */
public interface RecorderMenuListener {

    /**
     * 菜单状态：0 拍照与录像都可，1 只录像，2 只拍照
     */
    int getMenuStatue();

    /**
     * 退出
     */
    void onCancel();

    /**
     * 延时拍摄(单位:秒，0 为不延时)
     */
    void onDelay(int delayTime);

    /**
     * 闪光灯
     */
    void onFlash();

    /**
     * 配乐
     */
    void onMusic();

    /**
     * 切换摄像头
     */
    void onSwitch();

    /**
     * 录制速度
     */
    void onSpeed(double speed);

    /**
     * 删除配乐
     */
    void onDeleteMusic();

    /**
     * 完成，进入下一步
     */
    void onNext();

    /**
     * 删除第 position 个已拍摄的文件
     */
    void onDeleteFile(int position);

    /**
     * 滤镜
     */
    void onFilter();

    /**
     * 美颜
     */
    void onBeauty();

    /**
     * 拍摄
     *
     * @param photo true 拍照，false 录像
     */
    void onRecorder(boolean photo);

    /**
     * 录像是否可以进入下一步
     */
    boolean isNext();
}
