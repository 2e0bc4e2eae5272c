package com.dalrivio.publik.listener;

/**
 * 编辑步骤记录(撤销)
 */
public interface OnStepListener {

    /**
     * 修改前保存一步
     *
     * @param prompt 步骤名称
     * @param what   步骤类型
     */
    void onSaveStep(String prompt, int what);

    /**
     * 一次操作
     *
     * @param hint     提示
     * @param function 功能
     * @param value    值
     */
    void onAddOperate(String hint, int function, Object value);
}
