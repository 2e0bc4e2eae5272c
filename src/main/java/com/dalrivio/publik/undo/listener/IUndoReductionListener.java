package com.dalrivio.publik.undo.listener;

/**
 * 撤销、还原(重做)
 */
public interface IUndoReductionListener {

    /**
     * 撤销
     */
    void onUndo();

    /**
     * 还原
     */
    void onReduction();
}
