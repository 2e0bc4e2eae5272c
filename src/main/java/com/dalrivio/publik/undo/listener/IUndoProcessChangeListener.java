package com.dalrivio.publik.undo.listener;

/**
 * 撤销步骤变化
 */
public interface IUndoProcessChangeListener {

    /**
     * 步骤有变化
     */
    void onChange();

    /**
     * @param visibility 撤销按钮的可见性(View.VISIBLE、View.INVISIBLE、View.GONE)
     */
    void onSetUndoVisiable(int visibility);
}
