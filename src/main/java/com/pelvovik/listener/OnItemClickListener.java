/*
 * Generic list-click callback that passes both the position and the item of type T.
 */
package com.pelvovik.listener;

/**
 * 列表项点击回调
 */
public interface OnItemClickListener<T> {

    void onItemClick(int position, T item);

}
