/*
 * Tablet host hook that supplies the drag handler and refreshes one list item by id.
 */
package com.pelvovik.listener.pad;

import com.pelvovik.handler.edit.EditDragHandler;

/**
 * 平板界面：宿主提供拖动控制，并刷新列表项
 */
public interface Callback {

    EditDragHandler getDragHandler();

    /**
     * 刷新指定id的列表项
     */
    void updateItem(int id);
}
